/*
 * Maps each size name to its MediaSizeDto; null when sizes are absent.
 */
package ir.brarizo.app.data.api

data class MediaDetailsDto(
    val sizes: Map<String, MediaSizeDto>? = null,
)
