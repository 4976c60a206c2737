/*
 * Shows onboarding as a navigation destination, and both of its exits call completeOnboarding
 * before going to login. Completing and skipping therefore have the same effect on the view model
 * and on the back stack.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class OnboardingDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        OnboardingScreen(
            onComplete = {
                viewModel.completeOnboarding()
                navController.navigate("login") {
                    // Removing the onboarding entry inclusive means Back from login does not
                    // reopen onboarding.
                    popUpTo("onboarding") { inclusive = true }
                }
            },
            onSkip = {
                viewModel.completeOnboarding()
                navController.navigate("login") {
                    popUpTo("onboarding") { inclusive = true }
                }
            }
        )
    }
}
