/*
 * Carries the sign-up fields sent to the server; email may be null.
 */
package ir.brarizo.app.data.api

data class RegistrationRequest(
    val name: String,
    val phone: String,
    val email: String?,
    val password: String
)
