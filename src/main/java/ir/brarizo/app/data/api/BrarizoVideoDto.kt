package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * Provider defaults to "aparat" when not given. Duration and date stay unparsed strings;
 * snake_case keys are mapped.
 */
data class BrarizoVideoDto(
    val id: Long,
    val title: String = "",
    val description: String = "",
    val link: String = "",
    val provider: String = "aparat",
    @SerializedName("video_url") val videoUrl: String = "",
    @SerializedName("embed_url") val embedUrl: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    val source: String = "",
    val duration: String = "",
    val featured: Boolean = false,
    val date: String = "",
)
