/*
 * Shows the login screen and wires its three actions: logging in, registering and continuing as a
 * guest. A successful login picks the next route from the returned session and the saved
 * preferences, and both the login and guest paths drop the login entry from the back stack.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.data.settings.UserPreferences
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.MembershipStatus

// NavHost destination for the "login" route.
class LoginDestination(private val viewModel: BrarizoViewModel, private val navController: NavHostController, private val currentPreferences: UserPreferences, private val isAuthenticating: State<Boolean>) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Reading the state here makes the screen recompose while authentication runs.
        val isAuthenticating = isAuthenticating.value
        val onLogin = remember(viewModel, navController, currentPreferences) {
            { identifier: String, password: String ->
                viewModel.login(identifier, password) { updated ->
                    val route = when {
                        updated.membership == MembershipStatus.DAILY_DIGEST -> "daily"
                        !currentPreferences.hasChosenInterests -> "interests"
                        else -> "home"
                    }
                    navController.navigate(route) {
                        // Removing login itself keeps back from the next screen from returning to
                        // the form.
                        popUpTo("login") { inclusive = true }
                    }
                }
            }
        }
        // The caller's onDone gets the server's message, so any navigation after registering is left
        // to it.
        val onRegister = remember(viewModel) {
            { name: String, phone: String, email: String?, password: String, onDone: (String) -> Unit -> viewModel.register(name, phone, email, password, onDone) }
        }
        val onContinue = remember(navController) {
            {
                navController.navigate("home") {
                    popUpTo("login") { inclusive = true }
                }
            }
        }
        LoginScreen(
            isWorking = isAuthenticating,
            onLogin = onLogin,
            onRegister = onRegister,
            onContinueAsGuest = onContinue,
        )
    }
}
