/*
 * Declares the preferences DataStore on Context and the settings snapshot built from it. The
 * defaults here match the repository's fallbacks for missing keys.
 */
package ir.brarizo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

internal val Context.brarizoDataStore: DataStore<Preferences> by preferencesDataStore(name = "brarizo_preferences")

data class UserPreferences(
    val appearance: AppearanceMode = AppearanceMode.SYSTEM,
    val textScale: Float = 1.0f,
    val hasCompletedOnboarding: Boolean = false,
    val interests: Set<String> = emptySet(),
    val hasChosenInterests: Boolean = false,
)
