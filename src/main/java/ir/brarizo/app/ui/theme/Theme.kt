/*
 * Defines a light and a dark Material 3 color scheme and wraps composable content in MaterialTheme
 * with one of them plus the default type scale. BrarizoTheme chooses the scheme from its darkTheme
 * flag, which follows the system setting unless a caller passes a value.
 */
package ir.brarizo.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Material 3's default type scale.
 */
private val brarizoTypography = Typography()

/**
 * Roles not named here, such as secondaryContainer, keep the defaults of lightColorScheme, so they
 * do not follow the palette.
 */
val BrarizoColors: ColorScheme = lightColorScheme(
    primary = gold,
    onPrimary = paper,
    primaryContainer = goldSoft,
    onPrimaryContainer = ink,
    secondary = Sage,
    onSecondary = paper,
    tertiary = goldDeep,
    background = Sand,
    onBackground = ink,
    surface = paper,
    onSurface = ink,
    surfaceVariant = goldSoft,
    onSurfaceVariant = inkSoft,
    error = Error,
    outline = line,
)

/**
 * Sets the same roles as the light scheme, so every role chosen there also has an explicit dark
 * value; other roles take darkColorScheme defaults.
 */
val BrarizoDarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFFE0B873),
    onPrimary = Color(0xFF352304),
    primaryContainer = Color(0xFF594112),
    onPrimaryContainer = Color(0xFFFFE5B5),
    secondary = Color(0xFFA8D2C0),
    onSecondary = Color(0xFF10382B),
    tertiary = Color(0xFFE0B873),
    background = Color(0xFF171511),
    onBackground = Color(0xFFECE4D7),
    surface = Color(0xFF211F1A),
    onSurface = Color(0xFFECE4D7),
    surfaceVariant = Color(0xFF454038),
    onSurfaceVariant = Color(0xFFCDC5B8),
    error = Color(0xFFFFB4AB),
    outline = Color(0xFF958F84),
)

@Composable
fun BrarizoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) BrarizoDarkColors else BrarizoColors,
        typography = brarizoTypography,
        content = content,
    )
}
