/*
 * Enumerates the appearance choices; each constant's name is the text that gets persisted.
 */
package ir.brarizo.app.data.settings

enum class AppearanceMode {
    SYSTEM,
    LIGHT,
    DARK,
}
