/*
 * Session response whose user is required, while token and message may be null.
 */
package ir.brarizo.app.data.api

data class SessionDto(val token: String? = null, val user: AppUserDto, val message: String? = null)
