/*
 * One chat turn: an id, who spoke, and the message text.
 */
package ir.brarizo.app.domain

data class AssistantMessage(
    val id: Long,
    val role: AssistantRole,
    val content: String
)
