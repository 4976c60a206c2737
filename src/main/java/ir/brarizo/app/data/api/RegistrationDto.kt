/*
 * Holds a registration response: the created user and a server message.
 */
package ir.brarizo.app.data.api

data class RegistrationDto(val user: AppUserDto, val message: String)
