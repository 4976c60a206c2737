/*
 * Shows the home screen for its navigation entry, turning each user action into a navigation call
 * and passing those callbacks, the current session and the interest flag to HomeScreen. Callbacks
 * are remembered against what they capture, so recomposition reuses the same lambdas; only sign-in
 * branches on session state, and the rest go to a fixed route or to one built from the tapped item
 * or section.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.data.settings.UserPreferences
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.MembershipStatus
import ir.brarizo.app.domain.BrarizoSection

// NavHost destination for the "home" route.
class HomeDestination(private val viewModel: BrarizoViewModel, private val snackbarHostState: SnackbarHostState, private val navController: NavHostController, private val currentPreferences: UserPreferences, private val sessionState: State<AppSession>) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val onSearch = remember(navController) { { navController.navigate("search") } }
        val onSettings = remember(navController) { { navController.navigate("settings") } }
        // Reading the state's value here makes this destination recompose when the session
        // changes.
        val session = sessionState.value
        val hasChosenInterests = currentPreferences.hasChosenInterests
        val onAccount = remember(navController) { { navController.navigate("account") } }
        // Keyed on the State object rather than its value, so the lambda stays stable and still
        // reads the session as it is at tap time.
        val onSignIn = remember(sessionState, navController) {
            {
                // Signed-in members other than DAILY_DIGEST go to assistants; a guest, or a
                // signed-in DAILY_DIGEST member, goes to login.
                if (sessionState.value.isSignedIn && sessionState.value.membership != MembershipStatus.DAILY_DIGEST)
                    navController.navigate("assistants")
                else navController.navigate("login")
            }
        }
        val onOpenItem = remember(navController) { { item: ContentItem -> navController.navigate(Route.reader(item)) } }
        val onOpenSection = remember(navController) { { sec: BrarizoSection -> navController.navigate(Route.feed(sec)) } }
        val onForYou = remember(navController) { { navController.navigate("for-you") } }
        val onExplore = remember(navController) { { navController.navigate("explore") } }
        HomeScreen(
            viewModel = viewModel,
            snackbarHostState = snackbarHostState,
            onSearch = onSearch,
            onSettings = onSettings,
            session = session,
            hasChosenInterests = hasChosenInterests,
            onAccount = onAccount,
            onSignIn = onSignIn,
            onOpenItem = onOpenItem,
            onOpenSection = onOpenSection,
            onForYou = onForYou,
            onExplore = onExplore,
        )
    }
}
