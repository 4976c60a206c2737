/*
 * Maps one post or research item from the API. Title is required, while excerpt, content and
 * embedded data may be missing.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class WordPressContentDto(
    val id: Long,
    val date: String,
    val link: String,
    val title: RenderedText,
    val excerpt: RenderedText? = null,
    val content: RenderedText? = null,
    val categories: List<Long> = emptyList(),
    @SerializedName("brarizo_source") val brarizoSource: String? = null,
    @SerializedName("_embedded") val embedded: EmbeddedDto? = null
)
