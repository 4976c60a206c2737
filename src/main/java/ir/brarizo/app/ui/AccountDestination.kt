/*
 * Gathers the current session and three navigation callbacks and passes them to AccountScreen.
 * Login replaces this entry with the login route, and logout clears the session through the view
 * model before popping back.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.AppSession

internal class AccountDestination(
    private val navController: NavHostController,
    private val viewModel: BrarizoViewModel,
    private val sessionState: State<AppSession>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val session = sessionState.value
    // popBackStack returns a Boolean, so the trailing Unit gives the lambda the type () -> Unit.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    val onLogin = remember(navController) {
        {
            navController.navigate("login") {
                // Removing account with inclusive = true means Back from login does not come back
                // here.
                popUpTo("account") { inclusive = true }
            }
        }
    }
    val onLogout = remember(viewModel, navController) {
        {
            viewModel.logout()
            navController.popBackStack()
            Unit
        }
    }
    AccountScreen(
        session = session,
        onBack = onBack,
        onLogin = onLogin,
        onLogout = onLogout
    )
    }
}
