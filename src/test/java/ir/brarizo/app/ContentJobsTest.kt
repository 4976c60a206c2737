/*
 * Tests the content side of MainActivity through Compose UI: interests, home navigation, section
 * feeds, saving, the reader, search, the For-you ranking, the explore page and the daily member's
 * digest. Each test calls given, launches the activity and drives it by visible text and content
 * descriptions. Some tests also read the content repository or the stored preferences. The account
 * icon's content description is used as the sign that home is on screen. A second class runs
 * against an unreachable address to check home's error snackbar, and points TestSite back at the
 * normal site afterwards.
 */
package ir.brarizo.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.brarizo.app.domain.BrarizoSection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * These are titles and labels that the test data is expected to contain. If that text changes,
 * these constants must change with it.
 */
private const val NEWS1 = "راه‌اندازی چت‌بات حمایتی برای کاهش اضطراب دانشجویان"
private const val EDU1 = "آموزش: نخستین گفت‌وگو با دستیار هوشمند"
private const val RES1 = "پژوهش: اثربخشی چت‌بات درمانی بر نشانه‌های اضطراب"
private const val LOCK = "ویژهٔ اعضای فعال"
private const val ASSIST = "دستیارها"

/** Jobs 5-12 and 19 through MainActivity against the site stand-in. */
@RunWith(AndroidJUnit4::class)
class ContentJobsTest {
    @get:Rule
    val ui = createEmptyComposeRule()
    private val home = hasContentDescription("حساب کاربری")

    /**
     * given runs before the launch, so the activity starts with that member and those interests.
     * use closes the scenario when body returns or throws.
     */
    private fun run(member: String? = null, interests: Set<String>? = null, body: () -> Unit) {
        given(member = member, interests = interests)
        ActivityScenario.launch(MainActivity::class.java).use { body() }
    }
    /**
     * Polls, up to the 15-second limit set in until, until at least one node matches m.
     */
    private fun wait(m: SemanticsMatcher) = until { ui.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    private fun until(done: () -> Boolean) = ui.until(15_000, done)
    private fun click(text: String) = ui.onNodeWithText(text).performClick()
    /**
     * Waits for the described node before clicking, because it may not be composed yet.
     */
    private fun tap(desc: String) = wait(hasContentDescription(desc)).also { ui.onNodeWithContentDescription(desc).performClick() }
    private fun back() = tap("بازگشت")
    private fun prefs() = runBlocking { app.container.settingsRepository.preferences.first() }
    /**
     * Collects the text of every node that contains the separator used in item headers, such as
     * خبر · 2026-11-28, in on-screen order.
     */
    private fun headers() = ui.onAllNodesWithText(" · ", true).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    /** Scrolls the screen's list until the node with this text is shown. */
    private fun find(text: String): SemanticsNodeInteraction {
        // performScrollToNode throws while the list lacks the target or is still loading.
        // runCatching turns that into false, so until keeps retrying.
        until { runCatching { ui.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess }
        return ui.onNodeWithText(text)
    }

    @Test
    fun interestsSkipStoresNoneAndDoneStoresChosen() = run {
        // As a guest, tapping the assistants chip brings up the login form that the next lines
        // fill in.
        click(ASSIST)
        ui.onNodeWithText("شمارهٔ موبایل یا نام کاربری").performTextInput("pending")
        ui.onNodeWithText("رمز عبور").performTextInput("pending123")
        click("ورود")
        ui.waitForText("موضوع‌های مورد علاقه")
        click("رد شدن")
        wait(home)
        // Skipping must still mark interests as chosen, with an empty set.
        until { prefs().hasChosenInterests }
        assertEquals(emptySet<String>(), prefs().interests)
        tap("تنظیمات")
        ui.onNodeWithText("ویرایش علایق و امتیاز").performScrollTo().performClick()
        click("هوش مصنوعی در درمان")
        click("پژوهش و روش")
        click("تمام")
        wait(home)
        // The two ids match the two topics tapped, and the set comparison ignores their order.
        until { prefs().interests == setOf("AI_THERAPY", "RESEARCH") }
    }

    @Test
    fun homeListsRefreshesAllSectionsAndLeadsOut() = run("active") {
        ui.waitForText(NEWS1)
        val sections = listOf(BrarizoSection.NEWS, BrarizoSection.ARTICLES, BrarizoSection.RESEARCH, BrarizoSection.EDUCATION)
        // All four sections must have stored items, which shows that home's refresh covers more
        // than the news shown at the top.
        until { runBlocking { sections.all { app.container.contentRepository.observeSection(it).first().isNotEmpty() } } }
        // Each pair is an action that leaves home and a node the new screen must show. After each
        // pair, back must return to home.
        listOf(
            { tap("جست‌وجو") } to hasText("جست‌وجو در مطالب"),
            { tap("تنظیمات") } to hasText("ویرایش علایق و امتیاز"),
            { tap("حساب کاربری") } to hasText("کاربر فعال"),
            { click(ASSIST) } to hasText("دستیار سلامت روان"),
            { click("اخبار") } to hasText("اخبار"),
            { click("برای شما") } to hasContentDescription("ویرایش علایق"),
            { ui.onAllNodesWithText("کاوش").onFirst().performClick() } to hasText("دستیارها"),
            { find(NEWS1).performClick() } to hasText("گفت‌وگوهای پرخطر فوراً به مشاور انسانی", true),
        ).forEach { (leave, shows) ->
            leave()
            // Home's marker must be gone, which confirms the action really navigated away.
            ui.onNode(home).assertDoesNotExist()
            wait(shows)
            back()
            wait(home)
        }
    }

    @Test
    fun sectionFeedsListTheirItemsAndLockArticlesForNonActive() {
        val feeds = listOf(
            Triple("اخبار", "خبر", "فراخوان پژوهش درباره اثر شبکه‌های اجتماعی بر خواب نوجوانان"),
            Triple("مقاله‌ها", "مقاله", "اخلاق حرفه‌ای در مشاوره دیجیتال"),
            Triple("دایجست پژوهش‌ها", "دایجست پژوهش‌ها", "پژوهش: مرور نظام‌مند اخلاق داده در روان‌درمانی"),
            Triple("آموزش", "آموزش", "آموزش سواد دیجیتال برای والدین"),
        )
        run("pending") {
            feeds.forEach { (chip, kind, title) ->
                click(chip)
                find(title)
                // No header in the feed may start with another kind. For example, the news feed
                // shows only headers that begin with its own label.
                ui.onAllNodes(hasText(" · ", true) and !hasText("$kind · ", true)).assertCountEquals(0)
                // For a pending member, the articles feed must show the lock note.
                if (kind == "مقاله") ui.onAllNodesWithText(LOCK).onFirst().assertExists()
                back()
                wait(home)
            }
        }
        run("active") {
            click("مقاله‌ها")
            find(feeds[1].third)
            // For an active member, no article shows the lock note.
            ui.onAllNodesWithText(LOCK).assertCountEquals(0)
        }
    }

    @Test
    fun savedFeedListsNewestSaveFirst() = run {
        listOf(NEWS1, EDU1).forEach {
            find(it).performClick()
            tap("ذخیره")
            wait(hasContentDescription("حذف از ذخیره‌ها"))
            back()
        }
        // Picks the saved-items tab outside any scrollable container, so a chip or an item with
        // the same text is not matched.
        ui.onNode(hasText("ذخیره‌شده‌ها") and !hasAnyAncestor(hasScrollAction())).performClick()
        find(NEWS1)
        // The later save comes first. EDU1 was saved after NEWS1, so its header leads even though
        // its date is older.
        assertEquals(listOf("آموزش · 2026-11-24", "خبر · 2026-11-28"), headers())
    }

    @Test
    fun readerShowsBodySavesUnsavesRelatedAndLocksPremium() = run("pending") {
        click("دایجست پژوهش‌ها")
        find(RES1).performClick()
        wait(hasText("اثر در پیگیری سه‌ماهه کمتر شد", true))
        tap("ذخیره")
        // Saving and then unsaving must bring the icon's description back to the save state.
        tap("حذف از ذخیره‌ها")
        wait(hasContentDescription("ذخیره"))
        find("مطالب مرتبط")
        find("پژوهش: مرور نظام‌مند اخلاق داده در روان‌درمانی").performClick()
        wait(hasText("اخلاق داده کمتر سنجیده می‌شود", true))
        // Three backs leave the related item, the first item and the feed, in that order.
        repeat(3) { back() }
        wait(home)
        click("مقاله‌ها")
        find("چت‌بات‌ها در درمان اضطراب: فرصت‌ها و مرزها").performClick()
        wait(hasText(LOCK))
        // A locked article shows its excerpt and the account button, but none of its body text.
        ui.onNodeWithText("چت‌بات‌ها کجا به درمان اضطراب کمک می‌کنند و کجا باید کنار بروند؟").assertExists()
        ui.onNodeWithText("حساب کاربری").assertExists()
        ui.onNodeWithText("تمرین‌های شناختی", true).assertDoesNotExist()
    }

    @Test
    fun searchMergesNewestFirstAndBlankClears() = run {
        tap("جست‌وجو")
        ui.onNodeWithText("جست‌وجو در مطالب").performTextInput("گروه")
        until { headers().size >= 2 }
        // Results mix kinds and are ordered by date, newest first.
        assertEquals(listOf("دایجست پژوهش‌ها · 2026-11-25", "خبر · 2026-11-07"), headers().take(2))
        ui.onNodeWithText("جست‌وجو در مطالب").performTextClearance()
        // Clearing the field must remove every result header.
        ui.onAllNodesWithText(" · ", true).assertCountEquals(0)
    }

    @Test
    fun forYouRanksByInterestsAndOpensPicker() = run(interests = setOf("ETHICS")) {
        click("برای شما")
        ui.waitForText("نشست ملی اخلاق هوش مصنوعی در سلامت روان برگزار شد")
        // With ETHICS as the only interest, the ethics news item must rank first.
        assertEquals("خبر · 2026-11-21", headers().first())
        tap("ویرایش علایق")
        ui.waitForText("موضوع‌های مورد علاقه")
    }

    @Test
    fun exploreReachesSectionsAssistantsPodcastsAndVideos() = run("active") {
        ui.onAllNodesWithText("کاوش").onFirst().performClick()
        listOf(
            "اخبار" to NEWS1,
            "دستیارها" to "دستیار سلامت روان",
            "پادکست" to "پادکست‌ها",
            "ویدیوها" to "چت‌بات و اضطراب؛ گفت‌وگو با یک درمانگر",
        ).forEach { (row, shows) ->
            find(row).performClick()
            // The explore row must be gone, which confirms navigation before the test waits for
            // the target.
            ui.onNodeWithText("پادکست").assertDoesNotExist()
            wait(hasText(shows))
            back()
            wait(hasText("پادکست"))
        }
    }

    @Test
    fun dailyMemberReadsDigestAndLogsOut() = run("daily") {
        ui.waitForText(NEWS1)
        // The daily member's home includes a research digest item.
        find("پژوهش: سنجش اعتماد کاربران به مشاوره دیجیتال")
        find(EDU1).performClick()
        wait(hasText("پرسش خود را کوتاه و روشن بنویسید", true))
        back()
        // The logout button is tapped by its content description. After it, the login screen shows
        // and the session is no longer signed in.
        tap("خروج")
        ui.waitForText("ادامه به‌عنوان مهمان")
        assertFalse(app.container.membershipRepository.session.value.isSignedIn)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}

/** Home's error path: the site cannot be reached, so home's refresh fails and says so. */
@RunWith(AndroidJUnit4::class)
class ContentOfflineTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    @Test
    fun homeShowsErrorSnackbarWhenSiteFails() {
        given()
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.waitForText("به‌روزرسانی محتوا انجام نشد. اتصال اینترنت را بررسی کنید.")
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun deadSite() = TestSite.use("http://127.0.0.1:1/")

        @JvmStatic
        @AfterClass
        fun liveSite() = TestSite.use()
    }
}
