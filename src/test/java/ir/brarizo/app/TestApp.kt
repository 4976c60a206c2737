package ir.brarizo.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import ir.brarizo.app.data.settings.brarizoDataStore
import kotlinx.coroutines.runBlocking
import stubs.SiteServer

/** The site stand-in, one for the test run; each test class points the app at it before it starts. */
object TestSite {
    val server: SiteServer by lazy { SiteServer.start() }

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

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
