package ir.brarizo.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import com.google.gson.JsonParser
import androidx.test.core.app.ApplicationProvider
import ir.brarizo.app.data.settings.brarizoDataStore
import kotlinx.coroutines.runBlocking
import stubs.SiteServer

/** The site stand-in, one for the test run; each test class points the app at it before it starts. */
object TestSite {
    /** Members with article or digest access: the stand-in's data file holds none, the tests add them. */
    private const val PAID_MEMBERS = """[
        {"name": "کاربر فعال", "username": "active", "phone": "09120000001", "password": "active123", "membership": "active"},
        {"name": "کاربر خوانش روزانه", "username": "daily", "phone": "09120000003", "password": "daily123", "membership": "daily_digest"}
    ]"""

    val server: SiteServer by lazy {
        SiteServer.start().also { it.data["members"].asJsonArray.addAll(JsonParser.parseString(PAID_MEMBERS).asJsonArray) }
    }

    fun use(url: String = server.url) {
        System.setProperty("brarizo.siteUrl", url)
        System.setProperty("brarizo.aparatUrl", url)
    }
}

val app: BrarizoApplication get() = ApplicationProvider.getApplicationContext()

/** Stored state before MainActivity starts: onboarding done or not, a member signed in, interests. */
fun given(onboarded: Boolean = true, member: String? = null, interests: Set<String>? = null) = runBlocking {
    app.brarizoDataStore.edit { it.clear() }
    if (onboarded) app.container.settingsRepository.completeOnboarding()
    interests?.let { app.container.settingsRepository.setInterests(it) }
    member?.let { app.container.membershipRepository.login(it, "${it}123").getOrThrow() }
}

/** Waits with the main looper running, which the view model's coroutines need. */
fun ComposeTestRule.until(timeoutMillis: Long = 10_000, done: () -> Boolean) = waitUntil(timeoutMillis) { waitForIdle(); done() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Swaps keys of the stand-in's data for [block], then restores them. */
inline fun <T> withMediaData(vararg swaps: Pair<String, String>, block: () -> T): T {
    val data = TestSite.server.data
    val old = swaps.map { it.first to data[it.first] }
    try {
        synchronized(data) { swaps.forEach { data.add(it.first, JsonParser.parseString(it.second)) } }
        return block()
    } finally {
        synchronized(data) { old.forEach { data.add(it.first, it.second) } }
    }
}

const val BAD_MEDIA_IDS = """[{"id":"x"}]"""
