/*
 * Gson shape of one Aparat video entry, read by toBrarizoVideoOrNull. Every field has a default,
 * so a missing key leaves an empty, zero or false value.
 */
package ir.brarizo.app.data.api

import com.google.gson.annotations.SerializedName

data class AparatVideoDto(
    val id: String = "",
    val uid: String = "",
    val title: String = "",
    val username: String = "",
    @SerializedName("isHidden")
    val isHidden: Boolean = false,
    val process: String = "",
    @SerializedName("big_poster")
    val bigPoster: String = "",
    val duration: Int = 0,
    @SerializedName("create_date")
    val createdAt: String = ""
)
