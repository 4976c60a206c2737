/*
 * Stores one cached content item per id and source pair. Rows mapped from domain items keep the
 * kind, premium and digest flags.
 */
package ir.brarizo.app.data.db

import androidx.room.Entity
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource

/**
 * The composite key lets the same numeric id from different sources coexist.
 */
@Entity(tableName = "content", primaryKeys = ["id", "source"])
data class ContentEntity(
    val id: Long,
    val source: ContentSource,
    val kind: ContentKind,
    val title: String,
    val excerpt: String,
    val contentHtml: String,
    val publishedAt: String,
    val link: String,
    val imageUrl: String?,
    val isPremium: Boolean = false,
    val isDailyDigest: Boolean = false
)
