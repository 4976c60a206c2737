package ir.brarizo.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import ir.brarizo.app.domain.ContentItem

// Home of daily-digest members: the digest items, refresh and logout; errors show in the snackbar.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DailyDigestScreen(
    viewModel: BrarizoViewModel,
    onItemClick: (ContentItem) -> Unit,
    onLogout: () -> Unit,
) {
    LaunchedEffect(Unit) { viewModel.refreshDailyDigest() }
    val items by viewModel.dailyDigestItems.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("خوانش روزانه") }, actions = {
                IconButton(onClick = { viewModel.refreshDailyDigest() }) { Icon(Icons.Default.Refresh, contentDescription = "به‌روزرسانی") }
                IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "خروج") }
            })
        },
    ) { padding ->
        ContentList(padding, items, if (isRefreshing) null else "خوانش امروز هنوز آماده نیست.", onItemClick) {
            if (isRefreshing) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
    }
}
