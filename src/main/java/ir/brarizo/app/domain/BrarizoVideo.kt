/*
 * Immutable video record with direct and embed URLs, thumbnail and featured flag, keeping duration
 * and publish time as strings.
 */
package ir.brarizo.app.domain

data class BrarizoVideo(
    val id: Long,
    val title: String,
    val description: String,
    val link: String,
    val provider: String,
    val videoUrl: String,
    val embedUrl: String,
    val thumbnailUrl: String,
    val source: String,
    val duration: String,
    val featured: Boolean,
    val publishedAt: String
)
