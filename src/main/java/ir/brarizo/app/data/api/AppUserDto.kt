/*
 * A user's name and membership; a missing membership reads as pending.
 */
package ir.brarizo.app.data.api

data class AppUserDto(
    val name: String = "",
    val membership: String = "pending"
)
