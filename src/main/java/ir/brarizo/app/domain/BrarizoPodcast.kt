/*
 * Immutable podcast episode record holding its audio URL, optional artwork, and whether
 * downloading is allowed.
 */
package ir.brarizo.app.domain

data class BrarizoPodcast(
    val id: Long,
    val title: String,
    val description: String,
    val link: String,
    val audioUrl: String,
    val artworkUrl: String?,
    val source: String,
    val duration: String,
    val downloadAllowed: Boolean,
    val publishedAt: String
)
