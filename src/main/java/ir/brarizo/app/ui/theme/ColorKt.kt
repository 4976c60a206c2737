package ir.brarizo.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Light palette only; the dark scheme below defines its own values inline.
 */
val Ink = Color(0xFF1C1A17)
val InkSoft = Color(0xFF4B463E)
val Sand = Color(0xFFF7F1E6)
val Paper = Color(0xFFFFFCF7)
val Gold = Color(0xFFAF7A2F)
val GoldDeep = Color(0xFF805315)
val GoldSoft = Color(0xFFF3E4CA)
val Sage = Color(0xFF40685B)
val Line = Color(0xFFE6DED1)
val Error = Color(0xFFB3261E)
