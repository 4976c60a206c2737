/*
 * Renders the explore screen and turns each of its five callbacks into a navigation action on the
 * shared controller.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ExploreRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // In order, the callbacks go back, open the section-specific feed route built by
        // Route.feed, and then open the assistants, podcast and videos routes.
        ExploreBrarizoScreen(
            { navController.popBackStack() },
            { section -> navController.navigate(Route.feed(section)) },
            { navController.navigate("assistants") },
            { navController.navigate("podcast") },
            { navController.navigate("videos") }
        )
    }
}
