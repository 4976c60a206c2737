/*
 * Checks the first launch: with onboarding not done, skipping it leads to the choice of continuing
 * as a guest, and a second launch, with stored state kept, opens straight on the "برای شما"
 * screen, so the skip was stored.
 */
package ir.brarizo.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    @Test
    fun onboardingOnFirstLaunchThenHome() {
        given(onboarded = false)
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.waitForText("رد شدن")
            ui.onNodeWithText("رد شدن").performClick()
            ui.waitForText("ادامه به‌عنوان مهمان")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.waitForText("برای شما")
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}
