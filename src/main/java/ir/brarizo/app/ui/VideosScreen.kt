/*
 * Shows the view model's video list and asks it to refresh once, when the screen first enters
 * composition. The videos, isMediaLoading and videoError flows are collected as state. The
 * progress bar, the error block and the cards therefore follow whatever refreshVideos publishes.
 * Tapping a card passes the whole video object to onVideoClick.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.brarizo.app.domain.BrarizoVideo

// Video list: loads on entry; a failed load shows a message with a retry.
@Composable
fun VideosScreen(viewModel: BrarizoViewModel, onBack: () -> Unit, onVideoClick: (BrarizoVideo) -> Unit) {
    val videos by viewModel.videos.collectAsState()
    val loading by viewModel.isMediaLoading.collectAsState()
    // videoError is a Boolean flag, not a message, so the text that is shown is fixed.
    val failed by viewModel.videoError.collectAsState()
    LaunchedEffect(Unit) { viewModel.refreshVideos() }
    Scaffold(
        topBar = { BackTopBar("ویدیوها", onBack) }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (loading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            // The error block does not hide the list. Any videos the view model still holds are
            // shown below it.
            if (failed) item {
                Column {
                    Text("دریافت ویدیوها انجام نشد. اتصال اینترنت را بررسی کنید.", color = MaterialTheme.colorScheme.error)
                    // The retry button goes through the same refreshVideos call as the first load,
                    // so it shows the same progress bar and sets the same error flag.
                    TextButton(onClick = { viewModel.refreshVideos() }) { Text("تلاش دوباره") }
                }
            }
            items(videos) { video ->
                Card(onClick = { onVideoClick(video) }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp)) {
                        Text(video.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        // A blank duration drops its line.
                        if (video.duration.isNotBlank()) {
                            Text(video.duration, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
