package ir.brarizo.app.ui

import androidx.compose.material3.*
import androidx.compose.runtime.Composable

// Top bar shared by the inner screens: a title and a back arrow.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BackTopBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { BackButton(onBack) }
    )
}
