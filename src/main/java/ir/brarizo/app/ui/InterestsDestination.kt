/*
 * Shows the interest picker, preselecting topics from the saved interest names, and saves the
 * result through the view model before moving to home. Done saves the chosen set, while skip saves
 * an empty set.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.data.settings.UserPreferences
import ir.brarizo.app.domain.InterestTopic

// NavHost destination for the "interests" route.
class InterestsDestination(private val currentPreferences: UserPreferences, private val viewModel: BrarizoViewModel, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val selected = InterestTopic.fromNames(currentPreferences.interests)
        val onDone = remember(viewModel, navController) {
            { topics: Set<InterestTopic> ->
                viewModel.setInterests(topics)
                // Removing the interests entry itself from the back stack means pressing back on
                // home does not reopen the picker.
                navController.navigate("home") {
                    popUpTo("interests") { inclusive = true }
                }
            }
        }
        val onSkip = remember(viewModel, navController) {
            {
                // Skipping still calls setInterests, with an empty set, before leaving.
                viewModel.setInterests(emptySet())
                navController.navigate("home") {
                    popUpTo("interests") { inclusive = true }
                }
            }
        }
        InterestPickerScreen(
            initial = selected,
            onDone = onDone,
            onSkip = onSkip,
        )
    }
}
