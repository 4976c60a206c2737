/*
 * Shows the view model's podcast list and asks it to refresh once, when the screen first enters
 * composition. The podcasts and isMediaLoading flows are collected as state, so the cards and the
 * progress bar redraw whenever refreshPodcasts publishes new values. Each card shows the title, an
 * optional duration and a description cut to four lines. A card whose audio address is not blank
 * also gets a play button, which passes that address to the platform's URI handler.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Podcast list: loads on entry; each episode's audio opens in the system player.
@Composable
fun PodcastScreen(viewModel: BrarizoViewModel, onBack: () -> Unit) {
    val podcasts by viewModel.podcasts.collectAsState()
    // VideosScreen reads this same isMediaLoading flow, so a video load that is still running also
    // shows the bar here.
    val loading by viewModel.isMediaLoading.collectAsState()
    val uriHandler = LocalUriHandler.current
    // A failure goes to lastError, which MainActivity shows in its snackbar.
    LaunchedEffect(Unit) { viewModel.refreshPodcasts() }
    Scaffold(
        topBar = { BackTopBar("پادکست‌ها", onBack) }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The bar is a list item above the cards, so episodes that are already loaded stay
            // visible under it during a refresh.
            if (loading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            items(podcasts) { podcast ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp)) {
                        Text(podcast.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        // A blank duration drops its line rather than leaving an empty gap in the
                        // card.
                        if (podcast.duration.isNotBlank()) {
                            Text(podcast.duration, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                        // Long descriptions are cut at four lines, and this screen has no place
                        // where the full text is shown.
                        Text(podcast.description, style = MaterialTheme.typography.bodyMedium, maxLines = 4)
                        // An episode with no audio address offers no play button; a failed open is ignored.
                        if (podcast.audioUrl.isNotBlank()) {
                            TextButton(onClick = { runCatching { uriHandler.openUri(podcast.audioUrl) } }) {
                                // The text beside the icon already labels the button, so the icon
                                // has no description of its own.
                                Icon(Icons.Default.PlayArrow, contentDescription = null)
                                Text("پخش")
                            }
                        }
                    }
                }
            }
        }
    }
}
