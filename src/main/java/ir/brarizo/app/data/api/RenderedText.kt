/*
 * Wraps the rendered string used for content titles, excerpts and bodies.
 */
package ir.brarizo.app.data.api

data class RenderedText(val rendered: String = "")
