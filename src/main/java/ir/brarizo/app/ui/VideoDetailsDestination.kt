/*
 * Shows one video's details for the id taken from the back stack entry's arguments, and returns to
 * the previous entry when the screen asks to go back.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VideoDetailsDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing or non-numeric id becomes -1, so "42" gives 42 while "abc" or no argument
        // gives -1 and the screen always gets a Long.
        val id = entry.arguments?.getString("id")?.toLongOrNull() ?: -1L
        VideoDetailsScreen(
            viewModel = viewModel,
            videoId = id,
            onBack = {
                navController.popBackStack()
            }
        )
    }
}
