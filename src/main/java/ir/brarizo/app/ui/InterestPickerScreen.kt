package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.brarizo.app.domain.InterestTopic

// Every interest topic as a toggle chip, starting from initial; Done hands on the chosen set.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun InterestPickerScreen(
    initial: Set<InterestTopic>,
    onDone: (Set<InterestTopic>) -> Unit,
    onSkip: () -> Unit,
) {
    var chosen by remember(initial) { mutableStateOf(initial) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("موضوع‌های مورد علاقه") }) },
        bottomBar = {
            Row(Modifier.navigationBarsPadding().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = { onDone(chosen) }) { Text("تمام") }
                TextButton(onClick = onSkip) { Text("رد شدن") }
            }
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp)) {
            items(InterestTopic.entries) { topic ->
                FilterChip(
                    selected = topic in chosen,
                    onClick = { chosen = if (topic in chosen) chosen - topic else chosen + topic },
                    label = { Text(topic.label) },
                )
            }
        }
    }
}
