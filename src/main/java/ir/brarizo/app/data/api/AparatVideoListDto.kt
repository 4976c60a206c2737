/*
 * Wraps the videobyuser array; if the key is absent, the list is empty.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class AparatVideoListDto(
    @SerializedName("videobyuser")
    val videos: List<AparatVideoDto> = emptyList()
)
