package ir.brarizo.app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

// One video: its Aparat player in a WebView (or a note when it has none), then title and description.
@Composable
fun VideoDetailsScreen(viewModel: BrarizoViewModel, videoId: Long, onBack: () -> Unit) {
    val videos by viewModel.videos.collectAsState()
    val video = videos.firstOrNull { it.id == videoId }
    Scaffold(
        topBar = { BackTopBar("ویدیو", onBack) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // A video not in the loaded list (for example after the process restarts) gets a note.
            if (video == null) {
                Text("این ویدیو پیدا نشد.", Modifier.padding(16.dp))
            } else {
                val url = video.playerUrlOrNull()
                if (url != null) {
                    // The page loads once, when the view is created; leaving the screen destroys it and stops playback.
                    AndroidView(
                        factory = { context ->
                            WebView(context).apply {
                                settings.javaScriptEnabled = true
                                webViewClient = WebViewClient()
                                loadUrl(url)
                            }
                        },
                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                        onRelease = { it.destroy() }
                    )
                } else {
                    Text("پخش این ویدیو در اپ ممکن نیست.", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Column(Modifier.padding(16.dp)) {
                    Text(video.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text(video.description, style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}
