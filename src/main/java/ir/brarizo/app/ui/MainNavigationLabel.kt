/*
 * Draws a navigation entry's label on a single line in the medium label style, with an ellipsis at
 * the end of a long label instead of a second line.
 */
package ir.brarizo.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class MainNavigationLabel(private val entry: MainNavEntry) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            entry.label,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
