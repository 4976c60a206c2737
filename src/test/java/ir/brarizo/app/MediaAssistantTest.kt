/*
 * Drives MainActivity's Compose screens under Robolectric, finding nodes by their Persian texts:
 * explore rows for videos and podcasts, video playback and the assistant chat. withMediaData swaps
 * the server's lists to force a failed or empty fetch, so each swap must wrap the click that
 * triggers the fetch, as the old lists return when its block ends.
 */
package ir.brarizo.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MediaAssistantTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    private val talk = "چت‌بات و اضطراب؛ گفت‌وگو با یک درمانگر" // site 301 (Aparat embed)
    private val breathing = "آموزش تنفس آرام در پنج دقیقه" // site 302 (direct mp4)
    /**
     * Appears only from the video host's list, as the swap of the site's videos for an empty list
     * shows.
     */
    private val aparat5002 = "آموزش نوشتن پرسش روشن برای دستیار"

    /**
     * Scrolls the scrollable container to the row before clicking, since rows off screen may not
     * be composed yet and can't be clicked.
     */
    private fun explore(row: String) {
        ui.waitForText("کاوش")
        ui.onAllNodesWithText("کاوش").onFirst().performClick()
        ui.onNode(hasScrollAction()).performScrollToNode(hasText(row))
        ui.onNodeWithText(row).performClick()
    }

    private fun back() = ui.onNodeWithContentDescription("بازگشت").performClick()

    @Test
    fun videosFromSiteElseAparatElseErrorAndOpenDetails() {
        given()
        ActivityScenario.launch(MainActivity::class.java).use {
            // An empty feed is no failure: unparsable entries make both fail.
            withMediaData("videos" to BAD_MEDIA_IDS, "hostVideos" to """[{"id":"1","username":"Brarizo","duration":"x"}]""") {
                explore("ویدیوها")
                ui.waitForText("دریافت ویدیوها انجام نشد. اتصال اینترنت را بررسی کنید.")
            }
            // The host's list came back when the first swap ended and the site's feed is now
            // empty, so the retry falls back to the host's videos.
            withMediaData("videos" to "[]") {
                ui.onNodeWithText("تلاش دوباره").performClick()
                ui.waitForText(aparat5002)
            }
            ui.onNodeWithText("ویدئوی حساب دیگر").assertDoesNotExist()
            ui.onNodeWithText("نسخه پیش‌نمایش پنهان").assertDoesNotExist()
            back()
            // Reopened with the site's feed restored, the row shows the site's videos and none of
            // the host's.
            ui.onNode(hasScrollAction()).performScrollToNode(hasText("ویدیوها"))
            ui.onNodeWithText("ویدیوها").performClick()
            ui.waitForText(breathing)
            ui.onNodeWithText(aparat5002).assertDoesNotExist()
            ui.onNodeWithText(breathing).performClick()
            ui.waitForText("ویدیو")
        }
    }

    @Test
    fun videoDetailsPlayOnlyTheApprovedAparatUrl() {
        given()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            explore("ویدیوها")
            ui.waitForText(talk)
            ui.onNodeWithText(talk).performClick()
            ui.waitForText("ویدیو")
            var web: WebView? = null
            scenario.onActivity { web = findWebView(it.window.decorView) }
            // lastLoadedUrl is Robolectric's record of the URL last passed to the WebView's
            // loadUrl.
            assertEquals("https://www.aparat.com/video/video/embed/videohash/bRz7Qa1/vt/frame", shadowOf(web!!).lastLoadedUrl)
            back()
            ui.waitForText(breathing)
            ui.onNodeWithText(breathing).performClick()
            // The direct mp4 has no approved player link, so a message replaces the player.
            ui.waitForText("پخش این ویدیو در اپ ممکن نیست.")
        }
    }

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun podcastsListOpenAudioAndShowError() {
        given()
        ActivityScenario.launch(MainActivity::class.java).use {
            explore("پادکست")
            ui.waitForText("قسمت ۲: اضطراب در عصر دیجیتال")
            ui.onAllNodesWithText("پخش")[0].performClick()
            // Robolectric records the started activity instead of launching it, so the play
            // button's ACTION_VIEW intent and mp3 URL can be read back.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://example.org/media/podcast-episode-2.mp3", intent.dataString)
            back()
            withMediaData("podcasts" to BAD_MEDIA_IDS) {
                ui.onNodeWithText("پادکست").performClick()
                ui.waitForText("دریافت پادکست‌ها انجام نشد. اتصال اینترنت را بررسی کنید.")
            }
        }
    }

    @Test
    fun assistantChatSendsHistoryWithEachMessage() {
        // Signed in as active, since the server's assistant endpoint refuses guests and
        // daily-digest accounts.
        given(member = "active")
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.waitForText("دستیارها")
            ui.onNodeWithText("دستیارها").performClick()
            ui.waitForText("دستیار سلامت روان")
            ui.onNodeWithText("دستیار سلامت روان").performClick()
            ui.waitForText("پیامت را بنویس")
            // The server's reply counts the history it receives: none with the first message, then
            // two, the first message and its reply.
            for ((message, turns) in listOf("سلام" to 0, "باز هم" to 2)) {
                ui.onNode(hasSetTextAction()).performTextInput(message)
                ui.onNodeWithContentDescription("ارسال").performClick()
                ui.waitForText("پاسخ آزمایشی به «$message» (با $turns پیام پیشین)")
            }
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}
