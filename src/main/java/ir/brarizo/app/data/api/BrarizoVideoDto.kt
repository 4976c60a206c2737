package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * Provider defaults to "aparat" when not given. Duration and date stay unparsed strings;
 * snake_case keys are mapped.
 */
data class BrarizoVideoDto(
    // Every field has a default, so Gson builds it through the no-argument constructor and absent
    // keys keep these defaults instead of becoming null.
    val id: Long = 0,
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
