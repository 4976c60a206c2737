package ir.brarizo.app.data.api

import androidx.core.text.HtmlCompat
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource
import ir.brarizo.app.domain.BrarizoPodcast
import ir.brarizo.app.domain.BrarizoVideo

private const val EDUCATION_CATEGORY_ONE = 103L
private const val NEWS_CATEGORY = 81L
private const val ARTICLE_CATEGORY = 50L

private const val EDUCATION_CATEGORY_TWO = 104L
private const val EDUCATION_CATEGORY_THREE = 105L

/**
 * The order of the when branches matters. A RESEARCH source always gives RESEARCH, whatever its
 * categories. Otherwise NEWS_CATEGORY is checked before the education ids, so categories holding
 * both NEWS_CATEGORY and EDUCATION_CATEGORY_TWO give NEWS. Anything unmatched becomes ARTICLE.
 */
fun WordPressContentDto.toDomain(source: ContentSource): ContentItem {
    val kind = when {
        source == ContentSource.RESEARCH -> ContentKind.RESEARCH
        categories.contains(NEWS_CATEGORY) -> ContentKind.NEWS
        categories.any { it in setOf(EDUCATION_CATEGORY_ONE, EDUCATION_CATEGORY_TWO, EDUCATION_CATEGORY_THREE) } -> ContentKind.EDUCATION
        else -> ContentKind.ARTICLE
    }

    // The image is the large size, then medium_large, then the media's own sourceUrl. It is null
    // when there is no embedded featured media.
    val image = embedded?.featuredMedia?.firstOrNull()?.let { media ->
        media.mediaDetails?.sizes?.get("large")?.sourceUrl
            ?: media.mediaDetails?.sizes?.get("medium_large")?.sourceUrl
            ?: media.sourceUrl
    }

    // A null excerpt falls back to the full rendered content, which is flattened to plain text.
    // contentHtml keeps the raw HTML, or an empty string if content is missing.
    return ContentItem(
        id = id,
        source = source,
        kind = kind,
        title = title.rendered.toPlainText(),
        excerpt = (excerpt?.rendered ?: content?.rendered.orEmpty()).toPlainText(),
        contentHtml = content?.rendered.orEmpty(),
        publishedAt = date,
        link = link,
        imageUrl = image,
        isPremium = categories.contains(ARTICLE_CATEGORY)
    )
}

/**
 * Any brarizoSource other than "research" maps to POST.
 */
fun WordPressContentDto.toDailyDigestDomain(): ContentItem =
    toDomain(if (brarizoSource == "research") ContentSource.RESEARCH else ContentSource.POST)
        .copy(isDailyDigest = true)

fun BrarizoVideoDto.toDomain(): BrarizoVideo = BrarizoVideo(
    id = id,
    title = title.toPlainText(),
    description = description.toPlainText(),
    link = link,
    provider = provider,
    videoUrl = videoUrl,
    embedUrl = embedUrl,
    thumbnailUrl = thumbnailUrl,
    source = source.toPlainText(),
    duration = duration.toPlainText(),
    featured = featured,
    publishedAt = date
)

/**
 * A blank artworkUrl becomes null, so callers only need a null check.
 */
fun BrarizoPodcastDto.toDomain(): BrarizoPodcast = BrarizoPodcast(
    id = id,
    title = title.toPlainText(),
    description = description.toPlainText(),
    link = link,
    audioUrl = audioUrl,
    artworkUrl = artworkUrl?.takeIf { it.isNotBlank() },
    source = source.toPlainText(),
    duration = duration.toPlainText(),
    downloadAllowed = downloadAllowed,
    publishedAt = date
)

/**
 * Decodes tags and entities in legacy mode, then collapses every whitespace run to one space and
 * trims. For example, two paragraphs separated by newlines come out as "a b".
 */
private fun String.toPlainText(): String =
    HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
        .toString()
        .replace(Regex("\\s+"), " ")
        .trim()
