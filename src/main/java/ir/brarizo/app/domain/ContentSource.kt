/*
 * Records whether a content item came from a post or a research entry.
 */
package ir.brarizo.app.domain

enum class ContentSource { POST, RESEARCH }
