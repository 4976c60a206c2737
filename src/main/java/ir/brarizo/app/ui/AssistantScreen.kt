package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.brarizo.app.domain.AssistantRole

// Chat with the assistant: messages by role, a reply indicator, and a send field.
@Composable
fun AssistantScreen(viewModel: BrarizoViewModel, onBack: () -> Unit) {
    val messages by viewModel.assistantMessages.collectAsState()
    val replying by viewModel.isAssistantReplying.collectAsState()
    var text by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    // Each new message scrolls the list to its end.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex) }
    Scaffold(
        topBar = { BackTopBar("دستیار سلامت روان", onBack) },
        bottomBar = {
            Row(Modifier.fillMaxWidth().navigationBarsPadding().imePadding().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("پیامت را بنویس") }
                )
                // The field clears once the text is handed to the view model.
                IconButton(onClick = { viewModel.sendAssistantMessage(text); text = "" }, enabled = text.isNotBlank() && !replying) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "ارسال")
                }
            }
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp), state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(messages, key = { it.id }) { message ->
                val mine = message.role == AssistantRole.USER
                // The user's turns sit at the start in the primary container colour, the assistant's at the end.
                Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterStart else Alignment.CenterEnd) {
                    Card(
                        modifier = Modifier.widthIn(max = 320.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
                        )
                    ) {
                        Text(message.content, Modifier.padding(12.dp))
                    }
                }
            }
            if (replying) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
    }
}
