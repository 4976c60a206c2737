package ir.brarizo.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.brarizo.app.domain.AppSession

// Account view: name (or "مهمان"), membership label, and login or logout by session state.
@Composable
fun AccountScreen(session: AppSession, onBack: () -> Unit, onLogin: () -> Unit, onLogout: () -> Unit) {
    Scaffold(
        topBar = { BackTopBar("حساب کاربری", onBack) }
    ) { padding ->
        Column(Modifier.padding(padding).padding(24.dp).fillMaxWidth()) {
            // A blank name falls back to the guest label.
            Text(session.displayName.ifBlank { "مهمان" }, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(session.membership.label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(24.dp))
            if (session.isSignedIn) {
                OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text("خروج از حساب") }
            } else {
                Button(onClick = onLogin, modifier = Modifier.fillMaxWidth()) { Text("ورود به حساب") }
            }
        }
    }
}
