/*
 * Turns one Aparat video record into a BrarizoVideo, or returns null for any record that must not
 * be shown.
 */
package ir.brarizo.app.data.api

import ir.brarizo.app.domain.BrarizoVideo

internal fun AparatVideoDto.toBrarizoVideoOrNull(): BrarizoVideo? {
    if (!username.equals("Brarizo", ignoreCase = true)) return null
    // Rejects records that are hidden, not yet processed, or have a blank title, and any uid not
    // made of 5 to 20 letters, digits, underscores or hyphens, since the uid is put into both
    // URLs.
    if (isHidden || process != "done" || !uid.matches(Regex("[A-Za-z0-9_-]{5,20}")) || title.isBlank()) {
        return null
    }
    val watchUrl = "https://www.aparat.com/v/$uid"
    // A non-numeric id also gives null. A poster URL that is not https becomes empty. A duration
    // of 125 seconds formats as "2:05", and zero gives an empty string.
    return BrarizoVideo(
        id = id.toLongOrNull() ?: return null,
        title = title,
        description = "",
        link = watchUrl,
        provider = "aparat",
        videoUrl = watchUrl,
        embedUrl = "https://www.aparat.com/video/video/embed/videohash/$uid/vt/frame",
        thumbnailUrl = bigPoster.takeIf { url -> url.startsWith("https://") }.orEmpty(),
        source = "روانای در آپارات",
        duration = if (duration > 0) "%d:%02d".format(duration / 60, duration % 60) else "",
        featured = false,
        publishedAt = createdAt
    )
}
