/*
 * Takes appearance and text scale from the preferences it is given, plus the live session, and
 * hands them to SettingsScreen. Changes are written through the view model, and the account and
 * interests routes are pushed on top.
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

internal class SettingsDestination(
    private val navController: NavHostController,
    private val currentPreferences: UserPreferences,
    private val viewModel: BrarizoViewModel,
    private val sessionState: State<AppSession>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    // currentPreferences is a plain value, not State, so the screen shows new settings only when a
    // new SettingsDestination is built with them.
    val appearance = currentPreferences.appearance
    val textScale = currentPreferences.textScale
    // The bound reference is remembered per view model, so every recomposition passes the same
    // callback instance.
    val onAppearanceChange = remember(viewModel) {
        viewModel::setAppearance
    }
    val onTextScaleChange = remember(viewModel) {
        viewModel::setTextScale
    }
    val session = sessionState.value
    // These push onto the stack and leave settings below, so Back returns here.
    val onAccount = remember(navController) { { navController.navigate("account") } }
    val onInterests = remember(navController) { { navController.navigate("interests") } }
    SettingsScreen(
        onBack = onBack,
        appearance = appearance,
        textScale = textScale,
        onAppearanceChange = onAppearanceChange,
        onTextScaleChange = onTextScaleChange,
        session = session,
        onAccount = onAccount,
        onInterests = onInterests
    )
    }
}
