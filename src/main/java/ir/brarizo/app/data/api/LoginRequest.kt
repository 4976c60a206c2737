/*
 * Pairs an identifier with a password, both required, in one value.
 */
package ir.brarizo.app.data.api

data class LoginRequest(
    val identifier: String,
    val password: String,
)
