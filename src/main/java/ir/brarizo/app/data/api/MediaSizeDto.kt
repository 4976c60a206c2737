/*
 * Holds the source_url of one entry in the sizes map, null when absent.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class MediaSizeDto(
    @SerializedName("source_url") val sourceUrl: String? = null,
)
