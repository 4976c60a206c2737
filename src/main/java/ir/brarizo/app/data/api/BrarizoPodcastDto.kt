/*
 * Holds one podcast entry parsed by Gson, mapping snake_case JSON keys like audio_url and
 * download_allowed onto camelCase properties; artworkUrl alone may be null.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class BrarizoPodcastDto(
    val id: Long,
    val title: String = "",
    val description: String = "",
    val link: String = "",
    @SerializedName("audio_url") val audioUrl: String = "",
    @SerializedName("artwork_url") val artworkUrl: String? = null,
    val source: String = "",
    val duration: String = "",
    @SerializedName("download_allowed") val downloadAllowed: Boolean = false,
    val date: String = "",
)
