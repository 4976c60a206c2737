package ir.brarizo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ir.brarizo.app.domain.ContentItem

// Back arrow shared by the top bars.
@Composable
internal fun BackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت") }
}

// One list item: kind and date, title, excerpt; a locked item says so and may offer onAccount.
@Composable
internal fun ContentItemCard(item: ContentItem, onOpen: (ContentItem) -> Unit, onAccount: (() -> Unit)? = null, signedIn: Boolean = false) {
    Card(Modifier.fillMaxWidth().clickable { onOpen(item) }, shape = RoundedCornerShape(18.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Kind and date share one line, so the kind label is never a text of its own.
            Text("${item.kind.label} · ${item.publishedAt.take(10)}", color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelMedium)
            Text(item.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            if (item.excerpt.isNotBlank()) Text(item.excerpt, maxLines = 3, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            if (item.isLocked) LockedNote(onAccount, if (signedIn) "وضعیت حساب" else "ورود و عضویت")
        }
    }
}

// "Members only" line with an optional button to the account screen.
@Composable
internal fun LockedNote(onAccount: (() -> Unit)?, accountLabel: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.tertiary)
        Text("ویژهٔ اعضای فعال", color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelLarge)
        if (onAccount != null) TextButton(onClick = onAccount) { Text(accountLabel) }
    }
}

// Item cards in a LazyColumn; header rows first, emptyText (unless null) when there are none.
@Composable
internal fun ContentList(
    padding: PaddingValues,
    items: List<ContentItem>,
    emptyText: String?,
    onOpen: (ContentItem) -> Unit,
    onAccount: (() -> Unit)? = null,
    signedIn: Boolean = false,
    header: LazyListScope.() -> Unit = {},
) {
    LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        header()
        if (items.isEmpty() && emptyText != null) item { Text(emptyText, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        items(items) { ContentItemCard(it, onOpen, onAccount, signedIn) }
    }
}
