/*
 * Shows the video list as a navigation destination; Back pops the current entry, and picking a
 * video navigates to the route built from that video's id.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VideosDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        VideosScreen(
            viewModel = viewModel,
            onBack = {
                navController.popBackStack()
            },
            onVideoClick = { video ->
                navController.navigate(Route.video(video.id))
            }
        )
    }
}
