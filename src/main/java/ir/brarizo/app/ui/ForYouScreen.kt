package ir.brarizo.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.*
import androidx.compose.runtime.*
import ir.brarizo.app.domain.ContentItem

// Items ranked by the chosen interests, with a way to edit them.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ForYouScreen(
    viewModel: BrarizoViewModel,
    onBack: () -> Unit,
    onOpenItem: (ContentItem) -> Unit,
    onInterests: () -> Unit,
) {
    val items by viewModel.forYouItems.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("برای شما") }, navigationIcon = { BackButton(onBack) }, actions = {
                IconButton(onClick = onInterests) { Icon(Icons.Default.Edit, contentDescription = "ویرایش علایق") }
            })
        },
    ) { padding ->
        ContentList(padding, items, "هنوز مطلبی برای پیشنهاد نیست.", onOpenItem)
    }
}
