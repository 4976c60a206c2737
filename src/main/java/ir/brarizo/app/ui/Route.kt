/*
 * Route strings for navigation; those with braces are patterns whose placeholders the three
 * builder functions below fill in.
 */
package ir.brarizo.app.ui

import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.BrarizoSection

internal object Route {
    const val ONBOARDING = "onboarding"
    const val HOME = "home"
    const val DAILY = "daily"
    const val EXPLORE = "explore"
    const val FOR_YOU = "for-you"
    const val FEED = "feed/{section}"
    const val SEARCH = "search"
    const val SAVED = "saved"
    const val VIDEOS = "videos"
    const val VIDEO = "video/{id}"
    const val ASSISTANTS = "assistants"
    const val ASSISTANT = "assistant"
    const val ACCOUNT = "account"
    const val INTERESTS = "interests"
    const val SETTINGS = "settings"
    const val LOGIN = "login"
    const val PODCAST = "podcast"
    const val READER = "reader/{source}/{id}/{kind}"

    /**
     * Fills the section placeholder with the section's name, so the FEED argument has to be read
     * back by that name.
     */
    fun feed(section: BrarizoSection) = "feed/${section.name}"
    /**
     * Matches the VIDEO pattern; for example, id 42 yields video/42.
     */
    fun video(id: Long) = "video/$id"
    /**
     * Puts the source name, item id and kind name in the same order as the READER pattern.
     */
    fun reader(item: ContentItem) = "reader/${item.source.name}/${item.id}/${item.kind.name}"
}
