/*
 * Hosts SettingsScreenSection in a padded, scrollable list under a top bar with a back action. The
 * screen keeps no state of its own. The current appearance and text scale come in as parameters,
 * and every change goes back out through the callbacks, so the caller owns and stores these
 * values.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.brarizo.app.data.settings.AppearanceMode
import ir.brarizo.app.domain.AppSession

// Settings page: one list item holding the whole settings section.
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    appearance: AppearanceMode,
    textScale: Float,
    onAppearanceChange: (AppearanceMode) -> Unit,
    onTextScaleChange: (Float) -> Unit,
    session: AppSession,
    onAccount: () -> Unit,
    onInterests: () -> Unit
) {
    Scaffold(
        topBar = { BackTopBar("تنظیمات", onBack) }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(20.dp)) {
            // The section emits its children bare, so this Column stacks them.
            item {
                Column {
                    // Arguments are passed by position. onAccount and onInterests are both () ->
                    // Unit, so swapping them would still compile and would wire each button to the
                    // other screen.
                    SettingsScreenSection(session, onAccount, onInterests, onAppearanceChange, appearance, onTextScaleChange, textScale)
                }
            }
        }
    }
}
