/*
 * Renders the feed screen for a navigation entry. It picks the section from the entry's "section"
 * argument and wires back, search, reader and account navigation through the shared controller.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.BrarizoSection

internal class NewsFeedDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController,
    private val sessionState: State<AppSession>,
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // An unknown or missing section argument falls back to the news feed.
        val section = runCatching {
            // valueOf matches exact constant names and throws otherwise, so an argument like
            // "news" ends up in getOrDefault.
            BrarizoSection.valueOf(entry.arguments?.getString("section") ?: BrarizoSection.NEWS.name)
        }.getOrDefault(BrarizoSection.NEWS)
        // Reading value during composition ties this composable's recomposition to session
        // changes.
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
