/*
 * Shows the feed screen fixed to the saved section, with the same back, search, reader and account
 * navigation as the news destination.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.BrarizoSection

internal class SavedFeedDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController,
    private val sessionState: State<AppSession>,
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // No route argument is read here, so every entry of this route shows the SAVED section.
        val section = BrarizoSection.SAVED
        // Read during composition so that session changes recompose the screen.
        val session = sessionState.value
        FeedScreen(
            section,
            viewModel,
            { navController.popBackStack() },
            { navController.navigate("search") },
            { navController.navigate(Route.reader(it)) },
            session,
            { navController.navigate("account") },
        )
    }
}
