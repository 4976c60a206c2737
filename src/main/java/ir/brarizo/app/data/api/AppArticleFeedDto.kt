/*
 * Items wrapper returned by the article listing and daily-feed endpoints.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class AppArticleFeedDto(
    @SerializedName("items")
    val items: List<WordPressContentDto> = emptyList()
)
