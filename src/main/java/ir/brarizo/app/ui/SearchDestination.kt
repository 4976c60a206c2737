/*
 * Shows the search screen for its route, passing the shared view model and session plus callbacks
 * that pop back, open a reader route or open the account route.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.AppSession

internal class SearchDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController,
    private val sessionState: State<AppSession>,
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Read during composition, so a new session value recomposes the search screen.
        val session = sessionState.value
        SearchScreen(
            viewModel,
            { navController.popBackStack() },
            { navController.navigate(Route.reader(it)) },
            session,
            { navController.navigate("account") },
        )
    }
}
