/*
 * Immutable navigation entry pairing a label and selected and unselected icons with a no-argument
 * action.
 */
package ir.brarizo.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal data class MainNavEntry(
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val action: () -> Unit,
)
