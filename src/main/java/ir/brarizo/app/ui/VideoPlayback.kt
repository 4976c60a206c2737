package ir.brarizo.app.ui

import ir.brarizo.app.domain.BrarizoVideo

import java.net.URI

// First of the embed and video URLs that is an https Aparat player link, trimmed.
fun BrarizoVideo.playerUrlOrNull(): String? {
    return listOf(embedUrl, videoUrl).firstNotNullOfOrNull { candidate ->
        val uri = runCatching { URI(candidate.trim()) }.getOrNull() ?: return@firstNotNullOfOrNull null
        val approvedHost = uri.scheme == "https" && uri.host in setOf("aparat.com", "www.aparat.com")
        // The host check runs first because opaque URIs have null host and path.
        val approvedPath = approvedHost &&
            (uri.path.startsWith("/video/video/embed/") || uri.path.startsWith("/v/"))
        candidate.takeIf { approvedHost && approvedPath }?.trim()
    }
}
