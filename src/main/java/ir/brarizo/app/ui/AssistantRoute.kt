/*
 * Renders the assistant screen for its navigation destination, passing the shared view model and a
 * back action that pops the navigation stack.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AssistantRoute(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) =
        AssistantScreen(viewModel) { navController.popBackStack() }
}
