/*
 * Assistant endpoint response; a missing reply becomes an empty string.
 */
package ir.brarizo.app.data.api

data class AssistantReplyDto(
    val reply: String = ""
)
