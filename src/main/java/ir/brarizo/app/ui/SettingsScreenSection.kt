/*
 * Renders the settings tab as stateless UI inside a lazy list item. The session, the appearance
 * mode and the text scale all come in as parameters, and each tap is reported back through a
 * callback. The caller therefore owns the state and must pass the new value back, through
 * recomposition, before the bold highlight moves to the tapped chip. The sections run top to
 * bottom, separated by dividers: the session card, the appearance chips, the text-size chips, the
 * interests chip and the version line. Small private composables supply the chip labels, the chip
 * icon and the card body.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.brarizo.app.data.settings.AppearanceMode
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.ui.theme.goldSoft
import ir.brarizo.app.ui.theme.ink

// Session card content: user's name (or "مهمان").
@Composable
private fun SessionCardContent(session: AppSession) {
    // A blank name falls back to the guest label.
    val displayName = session.displayName.takeIf { it.isNotBlank() } ?: "مهمان"
    // The 16dp inner padding sits inside the card's rounded shape, so the name and link text never
    // touch the card edge.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(displayName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Text(
            text = "ورود / حساب کاربری و ابزار سلامت ›",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// One appearance option pill (سیستم/روشن/تیره); bolds the label when this mode is the active one.
@Composable
private fun AppearanceChipLabel(current: AppearanceMode, value: AppearanceMode, label: String) {
    // Enum equality decides the highlight, so exactly one of the three chips is bold for any mode
    // passed in.
    Text(
        text = label,
        fontWeight = if (current == value) FontWeight.Bold else FontWeight.Normal,
    )
}

// One text-scale option pill; bolds the label when this multiplier is the active one.
@Composable
private fun TextScaleChipLabel(current: Float, value: Float, label: String) {
    // The scales are compared with exact Float equality. A textScale of 1.15f bolds "بزرگ" because
    // it matches that chip's literal, but a value such as 1.1f matches no chip and leaves all four
    // labels normal.
    Text(
        text = label,
        fontWeight = if (current == value) FontWeight.Bold else FontWeight.Normal,
    )
}

// Label of the "ویرایش علایق و امتیاز" chip.
@Composable
private fun EditInterestsLabel() {
    Text("ویرایش علایق و امتیاز")
}

// Leading edit icon of the "ویرایش علایق و امتیاز" chip.
@Composable
private fun EditInterestsIcon() {
    // A null contentDescription makes accessibility services skip the icon, since the chip's text
    // label already names the action.
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
}

// Settings tab body: session card opening the account view, theme/text-size controls, the interests chip and the app version.
@Composable
internal fun LazyItemScope.SettingsScreenSection(
    session: AppSession,
    onAccount: () -> Unit,
    onEditInterests: () -> Unit,
    onAppearance: (AppearanceMode) -> Unit,
    appearance: AppearanceMode,
    onTextScale: (Float) -> Unit,
    textScale: Float,
) {
    Text("روانای", style = MaterialTheme.typography.headlineMedium)
    Spacer(Modifier.height(8.dp))
    Text(
        "این نسخه محتوا را از سایت روانای می‌خواند و مطالب بازشده را برای دسترسی سریع‌تر در تلفن نگه می‌دارد.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyLarge,
    )
    Spacer(Modifier.height(14.dp))
    // Session card; tapping it invokes onAccount.
    Card(modifier = Modifier.fillMaxWidth().clickable { onAccount() }, shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = goldSoft, contentColor = ink)) {
        // The card's contentColor is ink, so this text inherits ink on the goldSoft background
        // rather than the theme's default onSurface.
        SessionCardContent(session)
    }
    Spacer(Modifier.height(24.dp))
    // This divider, at 60% outline alpha, is repeated with identical styling before each later
    // section.
    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.6f))
    Spacer(Modifier.height(18.dp))
    Text("نمای اپ", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(10.dp))
    // Each chip row scrolls horizontally with its own remembered scroll state, so chips wider than
    // the screen scroll instead of being clipped.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // The list order fixes the chip order. Each onClick lambda is remembered, keyed on both
        // the callback and the mode, so a new lambda is built only when the parent passes a
        // different onAppearance.
        listOf(AppearanceMode.SYSTEM to "سیستم", AppearanceMode.LIGHT to "روشن", AppearanceMode.DARK to "تیره").forEach { (mode, label) ->
            AssistChip(onClick = remember(onAppearance, mode) { { onAppearance(mode) } }, label = { AppearanceChipLabel(appearance, mode, label) })
        }
    }
    Spacer(Modifier.height(22.dp))
    Text("اندازهٔ متن", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(10.dp))
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Each chip sends its own literal, so tapping "بزرگ" calls onTextScale(1.15f). When the
        // caller passes that value back as textScale, the equality check in TextScaleChipLabel
        // bolds that chip.
        listOf(0.9f to "کوچک", 1f to "معمولی", 1.15f to "بزرگ", 1.3f to "خیلی بزرگ").forEach { (scale, label) ->
            AssistChip(onClick = remember(onTextScale, scale) { { onTextScale(scale) } }, label = { TextScaleChipLabel(textScale, scale, label) })
        }
    }
    Spacer(Modifier.height(24.dp))
    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.6f))
    Spacer(Modifier.height(18.dp))
    Text("محتوای شما", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(10.dp))
    // The callback is passed straight through without a remembered wrapper, because it needs no
    // argument.
    AssistChip(
        onClick = onEditInterests,
        label = { EditInterestsLabel() },
        leadingIcon = { EditInterestsIcon() },
    )
    Spacer(Modifier.height(24.dp))
    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.6f))
    Spacer(Modifier.height(18.dp))
    Text("نسخهٔ اپ", style = MaterialTheme.typography.titleMedium)
    // The version is a fixed string literal, so changing the displayed version means editing this
    // line.
    Text("0.5.7", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
