/*
 * Holds a media item's source_url and nested media_details, each null when missing.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class MediaDto(
    @SerializedName("source_url") val sourceUrl: String? = null,
    @SerializedName("media_details") val mediaDetails: MediaDetailsDto? = null,
)
