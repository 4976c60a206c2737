/*
 * Shows the daily digest screen as a navigation destination and wires its callbacks to the shared
 * view model and nav controller. Tapping an item navigates to the reader route built from that
 * item, while logout calls the view model before moving to login.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.ContentItem

internal class DailyDigestDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DailyDigestScreen(
            viewModel = viewModel,
            onItemClick = { item: ContentItem ->
                navController.navigate(Route.reader(item))
            },
            onLogout = {
                viewModel.logout()
                navController.navigate("login") {
                    // Removing the daily entry as well, because inclusive is true, means Back from
                    // login cannot return to the digest.
                    popUpTo("daily") { inclusive = true }
                }
            }
        )
    }
}
