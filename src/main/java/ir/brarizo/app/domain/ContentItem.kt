package ir.brarizo.app.domain

/** A feed item built from either a post or a research entry. */
data class ContentItem(
    val id: Long,
    val source: ContentSource,
    val kind: ContentKind,
    val title: String,
    val excerpt: String,
    val contentHtml: String,
    val publishedAt: String,
    val link: String,
    val imageUrl: String?,
    val isSaved: Boolean = false,
    val isPremium: Boolean = false,
    val isLocked: Boolean = false,
    val isDailyDigest: Boolean = false
)
