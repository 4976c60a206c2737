package ir.brarizo.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Light palette only; the dark scheme in Theme.kt defines its own values inline.
 */
val ink = Color(0xFF1C1A17)
val inkSoft = Color(0xFF4B463E)
val Sand = Color(0xFFF7F1E6)
val paper = Color(0xFFFFFCF7)
val gold = Color(0xFFAF7A2F)
val goldDeep = Color(0xFF805315)
val goldSoft = Color(0xFFF3E4CA)
val Sage = Color(0xFF40685B)
val line = Color(0xFFE6DED1)
val Error = Color(0xFFB3261E)
