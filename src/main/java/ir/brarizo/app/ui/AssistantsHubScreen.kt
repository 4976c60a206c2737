package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Assistants list: the single assistant on offer; tapping its card opens it.
@Composable
fun AssistantsHubScreen(onBack: () -> Unit, onOpenAssistant: () -> Unit) {
    Scaffold(
        topBar = { BackTopBar("دستیارها", onBack) }
    ) { padding ->
        Card(onClick = onOpenAssistant, modifier = Modifier.padding(padding).padding(20.dp).fillMaxWidth()) {
            Column(Modifier.padding(18.dp)) {
                Text("دستیار سلامت روان", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                Text(
                    "گفت‌وگو دربارهٔ موضوعات سلامت روان؛ جای درمانگر یا کمک فوری نیست.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
