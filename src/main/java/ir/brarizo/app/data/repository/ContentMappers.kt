/*
 * Converts content records between the database entity and the domain model, field by field.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.data.db.ContentEntity
import ir.brarizo.app.domain.ContentItem

/**
 * The entity supplies no saved flag, so callers pass isSaved, which defaults to false.
 */
fun ContentEntity.toDomain(isSaved: Boolean = false): ContentItem = ContentItem(
    id = id,
    source = source,
    kind = kind,
    title = title,
    excerpt = excerpt,
    contentHtml = contentHtml,
    publishedAt = publishedAt,
    link = link,
    imageUrl = imageUrl,
    isSaved = isSaved,
    isPremium = isPremium,
    isDailyDigest = isDailyDigest,
)

fun ContentItem.toEntity(): ContentEntity = ContentEntity(
    id = id,
    source = source,
    kind = kind,
    title = title,
    excerpt = excerpt,
    contentHtml = contentHtml,
    publishedAt = publishedAt,
    link = link,
    imageUrl = imageUrl,
    isPremium = isPremium,
    isDailyDigest = isDailyDigest,
)
