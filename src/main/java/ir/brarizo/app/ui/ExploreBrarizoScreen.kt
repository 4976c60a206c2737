package ir.brarizo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ir.brarizo.app.domain.BrarizoSection

// Hub: the four content sections, then assistants, podcast and videos.
@Composable
internal fun ExploreBrarizoScreen(
    onBack: () -> Unit,
    onSection: (BrarizoSection) -> Unit,
    onAssistants: () -> Unit,
    onPodcast: () -> Unit,
    onVideos: () -> Unit,
) {
    val sections = listOf(BrarizoSection.NEWS, BrarizoSection.ARTICLES, BrarizoSection.RESEARCH, BrarizoSection.EDUCATION)
    Scaffold(topBar = { BackTopBar("کاوش", onBack) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            items(sections) { section -> ExploreEntry(section.title) { onSection(section) } }
            item { HorizontalDivider() }
            item { ExploreEntry("دستیارها", onAssistants) }
            item { ExploreEntry("پادکست", onPodcast) }
            item { ExploreEntry("ویدیوها", onVideos) }
        }
    }
}

// One tappable row of the hub.
@Composable
private fun ExploreEntry(label: String, onClick: () -> Unit) {
    ListItem(headlineContent = { Text(label) }, modifier = Modifier.clickable(onClick = onClick))
}
