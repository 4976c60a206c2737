/*
 * Reads and writes the user's settings in the preferences DataStore and exposes them as a flow of
 * UserPreferences. Each setter is a suspend edit of one or two keys, and every change to the store
 * makes the flow emit a freshly built snapshot with defaults for missing keys.
 */
package ir.brarizo.app.data.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val context: Context) {

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unread.
     */
    internal companion object {
        val APPEARANCE = stringPreferencesKey("appearance")
        val TEXT_SCALE = floatPreferencesKey("text_scale")
        val ONBOARDING_COMPLETE = booleanPreferencesKey("onboarding_complete")
        val INTERESTS = stringSetPreferencesKey("interests")
        val INTERESTS_CHOSEN = booleanPreferencesKey("interests_chosen")
    }

    val preferences: Flow<UserPreferences> = context.brarizoDataStore.data.map { prefs ->
        UserPreferences(
            appearance = prefs[APPEARANCE]?.let {
                // A stored name that matches no constant falls back to SYSTEM instead of throwing.
                runCatching { AppearanceMode.valueOf(it) }.getOrDefault(AppearanceMode.SYSTEM)
            } ?: AppearanceMode.SYSTEM,
            textScale = prefs[TEXT_SCALE] ?: 1.0f,
            hasCompletedOnboarding = prefs[ONBOARDING_COMPLETE] ?: false,
            interests = prefs[INTERESTS] ?: emptySet(),
            hasChosenInterests = prefs[INTERESTS_CHOSEN] ?: false,
        )
    }

    suspend fun setAppearance(mode: AppearanceMode) {
        context.brarizoDataStore.edit { it[APPEARANCE] = mode.name }
    }

    /**
     * For example, 1.5 is stored as 1.3 and 0.5 as 0.9.
     */
    suspend fun setTextScale(scale: Float) {
        // Stored scale is clamped to the supported range
        context.brarizoDataStore.edit { it[TEXT_SCALE] = scale.coerceIn(0.9f, 1.3f) }
    }

    suspend fun completeOnboarding() {
        context.brarizoDataStore.edit { it[ONBOARDING_COMPLETE] = true }
    }

    /**
     * Both keys change in one edit, and the chosen flag is set even for an empty set, so an empty
     * choice reads differently from no choice.
     */
    suspend fun setInterests(interests: Set<String>) {
        context.brarizoDataStore.edit {
            it[INTERESTS] = interests
            it[INTERESTS_CHOSEN] = true
        }
    }
}
