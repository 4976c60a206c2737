/*
 * Drives MainActivity through its account flows with Compose UI tests: onboarding, sign-in,
 * registration, guest entry, the account page, settings, and session checks at start-up. Each test
 * first calls given and then usually launches the activity. It finds nodes by their visible text
 * or content description. Some tests skip the UI and call the membership repository directly.
 * Others change a member record in TestSite's JSON data through edited, so later requests see the
 * change. TestSite.use is called once before any test in the class runs.
 */
package ir.brarizo.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.brarizo.app.data.api.AppAccessApi
import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.data.settings.AppearanceMode
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.MembershipStatus
import ir.brarizo.app.ui.BrarizoViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(AndroidJUnit4::class)
class AccountJobsTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    /**
     * This is a getter, so it reads the repository from app.container on every access instead of
     * keeping one instance.
     */
    private val members get() = app.container.membershipRepository
    /**
     * Blocks the test thread until the stored preferences emit, then returns that first value.
     */
    private fun prefs() = runBlocking { app.container.settingsRepository.preferences.first() }
    private fun tap(text: String) = ui.onNodeWithText(text).performClick()
    /**
     * press scrolls the node into view before clicking, for buttons that may sit below the visible
     * part of a scrolling form. tap clicks the node where it is.
     */
    private fun press(text: String) = ui.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Replacement overwrites the whole field, so typing into the same field twice leaves only the
     * second value.
     */
    private fun type(label: String, value: String) = ui.onNodeWithText(label).performTextReplacement(value)
    private fun launch() = ActivityScenario.launch(MainActivity::class.java)
    /**
     * This getter returns the array held inside the server's data, so the removals and edits below
     * change that array itself.
     */
    private val siteMembers get() = TestSite.server.data["members"].asJsonArray

    /** Runs block with one field of a site member changed, then restores it. */
    private fun edited(name: String, key: String, value: String, block: () -> Unit) {
        // first throws if no member has this username, so the test fails before anything is
        // changed.
        val m = siteMembers.map { it.asJsonObject }.first { it["username"].asString == name }
        val old = m[key].asString
        m.addProperty(key, value)
        // The finally block restores the old value even when block throws, so a failed assertion
        // does not leave the record changed for later tests.
        try { block() } finally { m.addProperty(key, old) }
    }

    /** Starts the app at the login screen through onboarding's skip. */
    private fun atLogin(block: () -> Unit) = launch().use {
        ui.waitForText("رد شدن")
        tap("رد شدن")
        // Waiting for the guest button makes sure the login screen is up before block runs.
        ui.waitForText("ادامه به‌عنوان مهمان")
        block()
    }

    @Test
    fun onboardingNextTwiceThenFinishStoresItAndShowsLogin() {
        given(onboarded = false)
        launch().use {
            ui.waitForText("ادامه")
            // Two taps on the next button, then a tap on the last page's button, end onboarding.
            tap("ادامه")
            tap("ادامه")
            tap("پيشنهاد گفت‌وگويِ آرام")
            ui.waitForText("ادامه به‌عنوان مهمان")
            // Checks that the flag was written to storage, not only that the screen changed.
            assertTrue(prefs().hasCompletedOnboarding)
        }
    }

    @Test
    fun signInGoesToDailyInterestsOrHomeAndKeepsSession() {
        // Each case is a login id, the stored interests, and a text the next screen must show. A
        // daily member lands on the daily reading. A member with no interests lands on the
        // interests picker. A member with ETHICS stored lands on home.
        listOf(
            Triple("daily", null, "خوانش روزانه"),
            Triple("09120000002", null, "موضوع‌های مورد علاقه"),
            Triple("active", setOf("ETHICS"), "برای شما"),
        ).forEach { (id, interests, shown) ->
            given(onboarded = false, interests = interests)
            // Logging out clears the session left by the previous case, so each pass starts again
            // at onboarding.
            members.logout()
            atLogin {
                type("شمارهٔ موبایل یا نام کاربری", id)
                type("رمز عبور", "12345")
                press("ورود")
                // A five-character password must first be refused with the minimum-length message
                // before a valid password is tried.
                val error = "رمز عبور باید حداقل ۶ کاراکتر داشته باشد."
                ui.waitForText(error)
                ui.until { ui.onAllNodesWithText(error).fetchSemanticsNodes().isEmpty() } // the snackbar covers the button
                // For a username the password is the name plus 123, for example active123. The id
                // that starts with 0 uses pending123.
                type("رمز عبور", if (id.startsWith("0")) "pending123" else "${id}123")
                press("ورود")
                ui.waitForText(shown)
                assertTrue(members.session.value.isSignedIn)
            }
        }
    }

    @Test
    fun registerShowsServerMessageBackInLoginAndStoresPendingMember() {
        given(onboarded = false)
        // The remainder keeps at most seven digits, and padStart fills them to seven. For example,
        // 1234 gives 09120001234.
        val phone = "0912" + (System.nanoTime() % 10_000_000).toString().padStart(7, '0')
        try {
            atLogin {
                press("حساب ندارید؟ درخواست عضویت")
                type("نام و نام خانوادگي", "عضو تازه")
                type("شمارهٔ موبایل", phone)
                type("رمز عبور", "secret1")
                press("ارسال درخواست عضویت")
                // substring is true because the message shown contains the pending phrase inside
                // longer text.
                ui.waitForText("در انتظار تأیید", substring = true)
                // The login button being present shows that the app went back to the login screen.
                ui.onNodeWithText("ورود").assertExists()
            }
            // Signing in directly with the new details shows that the server stored the member
            // with PENDING status.
            val session = runBlocking { members.login(phone, "secret1").getOrThrow() }
            assertEquals(MembershipStatus.PENDING, session.membership)
        } finally {
            // The new record is removed even when the test fails, so reruns and other tests never
            // see it.
            siteMembers.removeAll { it.asJsonObject["phone"].asString == phone }
        }
    }

    @Test
    fun loginAndRegisterRejectBadInputWithTheirMessages() = runBlocking {
        given()
        // Returns the error message of a failed Result, or null for a success.
        fun message(r: Result<*>) = r.exceptionOrNull()?.message
        assertEquals("شمارهٔ موبایل یا نام کاربری را وارد کنید.", message(members.login(" ", "active123")))
        assertTrue(members.login("active", "wrong123").isFailure)
        // A failed login must leave no token behind.
        assertNull(members.session.value.token)
        assertEquals("نام را کامل وارد کنید.", message(members.register(" a ", "09121111111", null, "secret1")))
        assertEquals("شمارهٔ موبایل را درست وارد کنید.", message(members.register("نام", "0912-111-11", null, "secret1")))
        assertEquals("رمز عبور باید حداقل ۶ کاراکتر داشته باشد.", message(members.register("نام", "09121111111", null, "12345")))
    }

    @Test
    fun loginMapsMembershipIgnoringCase() {
        given()
        // The value is stored in upper case, and it must still map to SUSPENDED.
        edited("suspended", "membership", "SUSPENDED") {
            assertEquals(MembershipStatus.SUSPENDED, runBlocking { members.login("suspended", "suspended123") }.getOrThrow().membership)
        }
    }

    @Test
    fun continueAsGuestShowsHome() {
        given(onboarded = false)
        atLogin {
            press("ادامه به‌عنوان مهمان")
            ui.waitForText("برای شما")
            assertNull(members.session.value.token)
        }
    }

    @Test
    fun accountShowsMemberAndLogoutClearsSessionAndChat() {
        given(member = "active")
        launch().use { scenario ->
            lateinit var vm: BrarizoViewModel
            // Gets the activity's view model and sends one assistant message. The test then waits
            // until the message list holds three entries.
            scenario.onActivity { vm = ViewModelProvider(it)[BrarizoViewModel::class.java]; vm.sendAssistantMessage("سلام") }
            ui.until { vm.assistantMessages.value.size == 3 }
            ui.onNodeWithContentDescription("حساب کاربری").performClick()
            ui.waitForText("کاربر فعال")
            ui.onNodeWithText(MembershipStatus.ACTIVE.label).assertExists()
            tap("خروج از حساب")
            ui.waitForText("برای شما")
            assertNull(members.session.value.token)
            // After logout the assistant list is back to a single entry, so the chat was reset
            // along with the session.
            assertEquals(1, vm.assistantMessages.value.size)
            ui.onNodeWithContentDescription("حساب کاربری").performClick()
            ui.waitForText("ورود به حساب")
        }
    }

    @Test
    fun settingsAppliesAndKeepsAppearanceAndTextSizeAndOpensAccountAndInterests() {
        given()
        // Reads the version text's layout input through the GetTextLayoutResult semantics action,
        // which fills the list it is given. The style colour and the density font scale of that
        // input reflect the current theme and text size.
        fun version() = mutableListOf<TextLayoutResult>().also {
            ui.onNodeWithText("0.5.7").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it)
        }[0].layoutInput
        fun tapIn(text: String) {
            // Scrolls the settings list to the target before tapping, because the item may be
            // outside the visible area.
            ui.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
            tap(text)
        }
        launch().use {
            ui.waitForText("برای شما")
            ui.onNodeWithContentDescription("تنظیمات").performClick()
            ui.waitForText("0.5.7")
            val (color, scale) = version().let { it.style.color to it.density.fontScale }
            tapIn("تیره")
            tapIn("بزرگ")
            // Waits until both choices are stored before measuring again.
            ui.until { prefs().let { it.appearance == AppearanceMode.DARK && it.textScale == 1.15f } }
            val after = version()
            assertNotEquals(color, after.style.color)
            // The text-size choice multiplies the scale. For example, a device scale of 1.0
            // becomes 1.15, with 0.001 allowed for rounding.
            assertEquals(scale * 1.15f, after.density.fontScale, 0.001f)
            tapIn("ورود / حساب کاربری و ابزار سلامت ›")
            ui.waitForText("ورود به حساب")
            ui.onNodeWithContentDescription("بازگشت").performClick()
            tapIn("ویرایش علایق و امتیاز")
            ui.waitForText("موضوع‌های مورد علاقه")
        }
    }

    @Test
    fun startSignsOutATokenTheSiteNoLongerKnows() {
        given(member = "pending")
        // With this member's phone changed on the server, the session saved for it is no longer
        // recognised. Start-up must then drop the token and fall back to GUEST.
        edited("pending", "phone", "09129999999") {
            launch().use {
                ui.until { members.session.value.token == null }
                assertEquals(MembershipStatus.GUEST, members.session.value.membership)
            }
        }
    }

    @Test
    fun startRefreshOfAMemberNowActiveUnlocksPremiumArticles() {
        given(member = "pending")
        edited("pending", "membership", "active") {
            launch().use {
                // Polls the stored articles until item 111 has a non-empty HTML body. This shows
                // that the refreshed ACTIVE membership unlocked it.
                ui.until {
                    runBlocking { app.container.contentRepository.observeSection(BrarizoSection.ARTICLES).first() }
                        .any { it.id == 111L && it.contentHtml.isNotEmpty() }
                }
                assertEquals(MembershipStatus.ACTIVE, members.session.value.membership)
            }
        }
    }

    @Test
    fun storedSessionIsRestoredAndANetworkFailureKeepsIt() = runBlocking {
        given(member = "active")
        // Nothing is expected to listen on port 1 of localhost, so every call through this API
        // fails at the network level.
        val deadSite = Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(AppAccessApi::class.java)
        // A new repository reads the saved session when it is built, so it must match the app's
        // own repository.
        val restored = MembershipRepository(app, deadSite)
        assertEquals(members.session.value, restored.session.value)
        assertTrue(restored.refreshSession().isFailure)
        // A third instance still sees ACTIVE after the failed refresh, so a network failure did
        // not clear the stored session.
        assertEquals(MembershipStatus.ACTIVE, MembershipRepository(app, deadSite).session.value.membership)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}
