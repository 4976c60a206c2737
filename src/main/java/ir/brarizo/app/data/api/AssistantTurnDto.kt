/*
 * One earlier conversation turn: a role label and its text.
 */
package ir.brarizo.app.data.api

data class AssistantTurnDto(
    val role: String,
    val content: String
)
