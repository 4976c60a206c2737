/*
 * Renders the for-you screen with the shared view model and sends its three callbacks to the
 * navigation controller.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ForYouRoute(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) = ForYouScreen(
        viewModel,
        { navController.popBackStack() },
        { item ->
            navController.navigate(Route.reader(item))
        },
        { navController.navigate("interests") }
    )
}
