/*
 * Assistant request body: the new message plus earlier turns, empty by default.
 */
package ir.brarizo.app.data.api

data class AssistantRequest(
    val message: String,
    val history: List<AssistantTurnDto> = emptyList()
)
