package ir.brarizo.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.ContentItem

// One section's items (news, articles, research, education or saved) with search and refresh.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FeedScreen(
    section: BrarizoSection,
    viewModel: BrarizoViewModel,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenItem: (ContentItem) -> Unit,
    session: AppSession,
    onAccount: () -> Unit,
) {
    // Selecting also refreshes the section (saved excepted).
    LaunchedEffect(section) { viewModel.selectSection(section) }
    val items by viewModel.sectionItems.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(section.title) }, navigationIcon = { BackButton(onBack) }, actions = {
                IconButton(onClick = onSearch) { Icon(Icons.Default.Search, contentDescription = "جست‌وجو") }
                IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "به‌روزرسانی") }
            })
        },
    ) { padding ->
        ContentList(padding, items, if (isRefreshing) null else "مطلبی در این بخش نیست.", onOpenItem, onAccount, session.isSignedIn) {
            if (isRefreshing) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
    }
}
