/*
 * Renders the assistants hub destination and maps its callbacks onto the navigation controller.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AssistantsHubRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The arguments are positional: the first lambda pops back, and the second navigates to
        // the assistant route.
        AssistantsHubScreen(
            { navController.popBackStack() },
            { navController.navigate("assistant") }
        )
    }
}
