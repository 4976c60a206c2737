/*
 * Maps the wp:featuredmedia key to a media list, null when absent.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class EmbeddedDto(
    @SerializedName("wp:featuredmedia")
    val featuredMedia: List<MediaDto>? = null,
)
