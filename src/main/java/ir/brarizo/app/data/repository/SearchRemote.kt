/*
 * Runs the posts, article and research searches for one query concurrently and joins them as
 * posts, then articles, then research, without sorting. coroutineScope returns only after all
 * three finish; a failure in one cancels the others and is rethrown to the caller.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.data.api.toDomain
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentSource
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private suspend fun ContentRepository.searchRemote(session: AppSession, query: String): List<ContentItem> {
    return coroutineScope {
        // Premium posts are removed from these results, while research items pass through
        // unfiltered.
        val postsDeferred = async { api.posts(perPage = 20, search = query).map { it.toDomain(ContentSource.POST) }.filterNot { it.isPremium } }
        val articlesDeferred = async { articleFeed(session, query) }
        val researchDeferred = async { api.research(perPage = 12, search = query).map { it.toDomain(ContentSource.RESEARCH) } }
        val posts = postsDeferred.await()
        val articles = articlesDeferred.await()
        val research = researchDeferred.await()
        posts + articles + research
    }
}
