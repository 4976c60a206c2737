/*
 * Binds a text field to the view model's query and shows searchResults through the shared
 * ContentList. The field and an optional progress bar are passed to ContentList as leading items.
 * Typing calls updateQuery, and the screen starts no search itself. It only shows what the query,
 * searchResults and isSearching flows report.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem

// Search box bound to the view model's query; results listed as in the feed.
@Composable
internal fun SearchScreen(
    viewModel: BrarizoViewModel,
    onBack: () -> Unit,
    onOpenItem: (ContentItem) -> Unit,
    session: AppSession,
    onAccount: () -> Unit,
) {
    val query by viewModel.query.collectAsState()
    val results by viewModel.searchResults.collectAsState()
    val isSearching by viewModel.isSearching.collectAsState()
    Scaffold(topBar = { BackTopBar("جست‌وجو", onBack) }) { padding ->
        // "No results" only once a non-blank query has finished.
        val empty = if (query.isBlank() || isSearching) null else "نتیجه‌ای پیدا نشد."
        // The trailing lambda puts the search field and the bar ahead of the results. A null value
        // for empty means no message is passed.
        ContentList(padding, results, empty, onOpenItem, onAccount, session.isSignedIn) {
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = viewModel::updateQuery,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("جست‌وجو در مطالب") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                )
            }
            // The bar sits below the field, so the field stays where it is while a search runs.
            if (isSearching) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
    }
}
