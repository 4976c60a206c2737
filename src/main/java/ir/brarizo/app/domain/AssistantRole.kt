/*
 * Chat speaker roles, each paired with the lowercase string kept in apiValue.
 */
package ir.brarizo.app.domain

enum class AssistantRole(val apiValue: String) {
    USER("user"),
    ASSISTANT("assistant")
}
