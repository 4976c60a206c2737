/*
 * Loads one content item through the view model and shows it as a scrolling reader. The three
 * state holders are keyed on id, source and kind. Opening another item therefore resets them to
 * empty, and the LaunchedEffect with the same keys then loads the new item. The plain-text body
 * and the related list are derived with remember keyed on the loaded item, so they are only
 * recomputed when that item changes. The save icon reads the local saved flag. That flag starts
 * from the item's isSaved and is then updated by the callback that toggleSaved calls.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource

// One item with save toggle and related items; a locked item shows only its excerpt.
// isDailyDigestMember marks the daily-digest reader, which offers no related items.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ReaderScreen(
    id: Long,
    source: ContentSource,
    kind: ContentKind,
    viewModel: BrarizoViewModel,
    onBack: () -> Unit,
    onAccount: () -> Unit,
    isDailyDigestMember: Boolean,
    onItemClick: (ContentItem) -> Unit,
) {
    var item by remember(id, source, kind) { mutableStateOf<ContentItem?>(null) }
    var error by remember(id, source, kind) { mutableStateOf<String?>(null) }
    var saved by remember(id, source, kind) { mutableStateOf(false) }
    // loadContent returns a Result. Success sets item and saved together. Failure leaves item null
    // and stores the exception's message, or a fixed text when the exception has none.
    LaunchedEffect(id, source, kind) {
        viewModel.loadContent(id, source, kind)
            .onSuccess { item = it; saved = it.isSaved }
            .onFailure { error = it.message ?: "بارگذاری مطلب انجام نشد." }
    }
    // This copy into a local val lets the lambdas below smart-cast it; a delegated var cannot be
    // smart-cast.
    val current = item
    val body = remember(current) {
        // HTML mode LEGACY turns the markup into plain text without tags, and trim removes the
        // blank lines that block elements leave at the ends. A null item gives an empty string.
        current?.let { HtmlCompat.fromHtml(it.contentHtml, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }.orEmpty()
    }
    val related = remember(current, isDailyDigestMember) {
        if (current == null || isDailyDigestMember) emptyList() else viewModel.relatedItems(current)
    }
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(kind.label) }, navigationIcon = { BackButton(onBack) }, actions = {
                // The icon shows the state toggleSaved reports back.
                if (current != null) IconButton(onClick = { viewModel.toggleSaved(current) { saved = it } }) {
                    Icon(
                        if (saved) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = if (saved) "حذف از ذخیره‌ها" else "ذخیره",
                    )
                }
            })
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // This is the same local copy, here for the error. An error is checked first, so a
            // failed load never shows the progress bar.
            val failure = error
            when {
                failure != null -> item { Text(failure, color = MaterialTheme.colorScheme.error) }
                current == null -> item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                else -> {
                    item { Text(current.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall) }
                    // This keeps the first ten characters, so a value like 2026-11-24T09:00 shows
                    // as 2026-11-24. A shorter string is shown whole.
                    item { Text(current.publishedAt.take(10), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    // A locked item never shows the parsed body, only its excerpt and a note that
                    // links to the account screen.
                    if (current.isLocked) {
                        item { Text(current.excerpt) }
                        item { LockedNote(onAccount, "حساب کاربری") }
                    } else {
                        item { Text(body, style = MaterialTheme.typography.bodyLarge) }
                    }
                    // The related list is shown for locked and unlocked items alike.
                    if (related.isNotEmpty()) {
                        item { Text("مطالب مرتبط", style = MaterialTheme.typography.titleMedium) }
                        items(related) { ContentItemCard(it, onItemClick) }
                    }
                }
            }
        }
    }
}
