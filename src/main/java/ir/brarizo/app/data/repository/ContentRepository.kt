/*
 * Serves the app's reading content from three remote APIs, with a local DAO as the cache that the
 * UI observes. The refresh, search and content calls fetch remotely, map the results to
 * ContentItem and upsert them into that cache. The observe flows then emit again from the DAO.
 * Every observe flow is combined with the membership session, so lists are re-emitted when
 * membership changes. Premium article bodies are blanked and marked locked unless the session has
 * article access. Daily-digest members are confined to digest items: section refreshes do nothing,
 * search returns nothing, and content opens only cached digest rows.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.data.api.AparatApi
import ir.brarizo.app.data.api.AppAccessApi
import ir.brarizo.app.data.api.WordPressApi
import ir.brarizo.app.data.api.toDailyDigestDomain
import ir.brarizo.app.data.api.toDomain
import ir.brarizo.app.data.api.toBrarizoVideoOrNull
import ir.brarizo.app.data.db.ContentDao
import ir.brarizo.app.data.db.SavedDao
import ir.brarizo.app.data.db.SavedEntity
import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource
import ir.brarizo.app.domain.MembershipStatus
import ir.brarizo.app.domain.BrarizoPodcast
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.BrarizoVideo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

class ContentRepository(
    internal val api: WordPressApi,
    private val aparatApi: AparatApi,
    private val appAccessApi: AppAccessApi,
    private val membershipRepository: MembershipRepository,
    private val contentDao: ContentDao,
    private val savedDao: SavedDao
) {
    /**
     * Only a failure from the site feed is turned into an empty list. An Aparat failure, or an
     * error outside that try, becomes a failed Result through runCatching.
     */
    suspend fun videos(): Result<List<BrarizoVideo>> = runCatching {
        withContext(Dispatchers.IO) {
            // Falls back to Aparat when the site feed is empty or fails.
            val rssVideos = try {
                api.videos().map { it.toDomain() }
            } catch (e: Exception) {
                // Rethrown so that coroutine cancellation is not mistaken for an empty feed that
                // triggers the Aparat fallback.
                if (e is CancellationException) throw e
                emptyList()
            }
            if (rssVideos.isNotEmpty()) {
                rssVideos
            } else {
                // mapNotNull drops any Aparat entry that toBrarizoVideoOrNull cannot convert.
                aparatApi.videos().videos.mapNotNull { it.toBrarizoVideoOrNull() }
            }
        }
    }

    /**
     * There is no fallback here, so any API or mapping error yields a failed Result.
     */
    suspend fun podcasts(): Result<List<BrarizoPodcast>> = runCatching {
        withContext(Dispatchers.IO) {
            api.podcasts().map { it.toDomain() }
        }
    }

    /**
     * Because of combine, a membership change re-runs applyArticleAccess on the same rows, locking
     * or unlocking premium items without a database write.
     */
    fun observeLatest(limit: Int = 12): Flow<List<ContentItem>> =
        contentDao.observeLatest(limit).combine(membershipRepository.session) { rows, session ->
            rows.map { it.toDomain() }.applyArticleAccess(session)
        }

    /**
     * SAVED reads saved rows instead of a kind, and HOME reuses the 12-item latest query.
     */
    fun observeSection(section: BrarizoSection): Flow<List<ContentItem>> = when (section) {
        BrarizoSection.NEWS -> contentDao.observeKind("NEWS")
        BrarizoSection.ARTICLES -> contentDao.observeKind("ARTICLE")
        BrarizoSection.RESEARCH -> contentDao.observeKind("RESEARCH")
        BrarizoSection.EDUCATION -> contentDao.observeKind("EDUCATION")
        BrarizoSection.SAVED -> contentDao.observeSaved()
        BrarizoSection.HOME -> contentDao.observeLatest(12)
    }.combine(membershipRepository.session) { rows, session ->
        rows.map { it.toDomain() }.applyArticleAccess(session)
    }

    /**
     * The session value is ignored and applyArticleAccess is not applied. The session only makes
     * the flow emit again when membership changes.
     */
    fun observeDailyDigest(): Flow<List<ContentItem>> =
        contentDao.observeDailyDigest().combine(
            membershipRepository.session
        ) { rows, _ -> rows.map { it.toDomain() } }

    /**
     * For daily-digest members this returns success without any network call. SAVED maps to an
     * empty list, so it never writes.
     */
    suspend fun refresh(section: BrarizoSection): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) {
            val session = membershipRepository.session.value
            if (session.membership == MembershipStatus.DAILY_DIGEST) return@withContext
            val items = when (section) {
                BrarizoSection.NEWS -> api.posts(categories = NEWS_CATEGORY)
                    .map { it.toDomain(ContentSource.POST) }
                BrarizoSection.ARTICLES -> articleFeed(session)
                BrarizoSection.RESEARCH -> api.research()
                    .map { it.toDomain(ContentSource.RESEARCH) }
                BrarizoSection.EDUCATION -> api.posts(categories = EDUCATION_CATEGORIES)
                    .map { it.toDomain(ContentSource.POST) }
                // Premium posts are removed from the general feed and supplied by articleFeed, so
                // they reflect the session's access. The merged list is then ordered by publish
                // date.
                BrarizoSection.HOME -> (
                    api.posts()
                        .map { it.toDomain(ContentSource.POST) }
                        .filterNot { it.isPremium } +
                        articleFeed(session)
                    ).sortedWith(RefreshPublishedAtComparator())
                BrarizoSection.SAVED -> emptyList()
            }
            // This only upserts, so rows missing from the new response stay in the cache. An empty
            // response leaves the cache untouched.
            if (items.isNotEmpty()) contentDao.upsert(items.map { it.toEntity() })
        }
    }

    /**
     * Daily-digest members get only the digest refresh, and its failure fails this call.
     */
    suspend fun refreshHome(): Result<Unit> = runCatching {
        val membership = membershipRepository.session.value.membership
        if (membership == MembershipStatus.DAILY_DIGEST) {
            refreshDailyDigest().getOrThrow()
            return@runCatching
        }

        // Succeeds when at least one section could be refreshed.
        var succeeded = 0
        // The sections run one after another. If HOME and NEWS fail but ARTICLES succeeds, the
        // result is success. If all five fail, the thrown error is the one from EDUCATION, the
        // last attempted.
        var lastFailure: Throwable? = null
        listOf(
            BrarizoSection.HOME,
            BrarizoSection.NEWS,
            BrarizoSection.ARTICLES,
            BrarizoSection.RESEARCH,
            BrarizoSection.EDUCATION
        ).forEach { section ->
            refresh(section).onSuccess { succeeded++ }.onFailure { throwable ->
                lastFailure = throwable
            }
        }
        if (succeeded == 0) throw lastFailure ?: IllegalStateException("No content source was available")
    }

    suspend fun refreshDailyDigest(): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) {
            val session = membershipRepository.session.value
            // require throws IllegalArgumentException, which runCatching returns as a failed
            // Result.
            require(session.membership == MembershipStatus.DAILY_DIGEST) {
                "این حساب به خوانش روزانه دسترسی ندارد."
            }
            val items = appAccessApi.dailyFeed(bearer(session)).items.map { it.toDailyDigestDomain() }
            // The clear happens only after dailyFeed has returned, so a failed fetch keeps the
            // previous digest. Clearing first removes items that the server no longer lists.
            contentDao.clearDailyDigest()
            contentDao.upsert(items.map { it.toEntity() })
        }
    }

    suspend fun search(query: String): Result<List<ContentItem>> = runCatching {
        withContext(Dispatchers.IO) {
            val session = membershipRepository.session.value
            if (session.membership == MembershipStatus.DAILY_DIGEST) return@withContext emptyList()
            // The query is wrapped in % for a LIKE match, so any % or _ typed by the user also act
            // as wildcards.
            val cached = contentDao.search("%$query%").map { it.toDomain() }
            // The three sources are fetched concurrently, and each failure becomes an empty list,
            // so one failing source still lets search return the others.
            val remote = coroutineScope {
                val posts = async {
                    runCatching { api.posts(search = query) }
                        .getOrDefault(emptyList())
                        .map { it.toDomain(ContentSource.POST) }
                }
                val research = async {
                    runCatching { api.research(search = query) }
                        .getOrDefault(emptyList())
                        .map { it.toDomain(ContentSource.RESEARCH) }
                }
                val articles = async { runCatching { articleFeed(session, query) }.getOrDefault(emptyList()) }
                posts.await() + research.await() + articles.await()
            }
            // Remote hits are cached, so they later show up in the observed section flows too.
            if (remote.isNotEmpty()) contentDao.upsert(remote.map { it.toEntity() })
            // Remote results come first, so distinctBy keeps the fresh copy. For example, POST 42
            // found both remotely and in the cache keeps the remote version.
            remote
                .plus(cached)
                .distinctBy { "${it.source}:${it.id}" }
                .sortedWith(SearchPublishedAtComparator())
                .applyArticleAccess(session)
        }
    }

    suspend fun content(id: Long, source: ContentSource, kind: ContentKind): Result<ContentItem> = runCatching {
        withContext(Dispatchers.IO) {
            val session = membershipRepository.session.value
            val cached = contentDao.item(id, source.name)?.toDomain()
            // A digest account can open only a cached row flagged as digest. Anything else fails
            // with an error message.
            if (session.membership == MembershipStatus.DAILY_DIGEST) {
                val digestItem = cached?.takeIf(ContentItem::isDailyDigest)
                    ?: error("این حساب فقط به خوانش‌های روزانه دسترسی دارد.")
                return@withContext digestItem.copy(isSaved = savedDao.isSaved(id, source.name))
            }
            // Whether an article is premium is known only from the cached row. An uncached post
            // gives false here and is fetched through the public postById.
            val premiumArticle = source == ContentSource.POST && cached?.isPremium == true
            val remote = when {
                premiumArticle && session.hasArticleAccess ->
                    appAccessApi.premiumArticle(bearer(session), id).toDomain(ContentSource.POST)
                // Without access, no network call is made. The cached preview is returned with its
                // body cleared and marked locked.
                premiumArticle -> {
                    val preview = cached ?: error("برای خواندن این مقاله، ابتدا به فهرست مقاله‌ها برگردید.")
                    preview.copy(contentHtml = "", isLocked = true)
                }
                source == ContentSource.POST -> api.postById(id).toDomain(ContentSource.POST)
                source == ContentSource.RESEARCH -> api.researchById(id).toDomain(ContentSource.RESEARCH)
                else -> error("نوع محتوای درخواستی پشتیبانی نمی‌شود.")
            }
            // Whichever branch produced remote is written back, including the locked copy with
            // empty contentHtml.
            contentDao.upsert(listOf(remote.toEntity()))
            // The item is wrapped in a one-element list to reuse applyArticleAccess, so first()
            // always finds it.
            listOf(remote.copy(isSaved = savedDao.isSaved(id, source.name)))
                .applyArticleAccess(session)
                .first()
        }
    }

    /**
     * Returns the new state. For example, an item that was saved is removed, and the method
     * returns false.
     */
    suspend fun toggleSaved(item: ContentItem): Boolean = withContext(Dispatchers.IO) {
        val saved = savedDao.isSaved(item.id, item.source.name)
        if (saved) savedDao.remove(item.id, item.source.name)
        else savedDao.save(SavedEntity(item.id, item.source))
        !saved
    }

    /**
     * With article access, the full premium list is requested with the bearer token. Otherwise the
     * public previews are requested. Both are mapped as POST items.
     */
    internal suspend fun articleFeed(session: AppSession, query: String? = null) =
        (
            if (session.hasArticleAccess) {
                appAccessApi.premiumArticles(bearer(session), search = query).items
            } else {
                appAccessApi.articlePreviews(search = query).items
            }
            ).map { it.toDomain(ContentSource.POST) }

    /**
     * An item is unlocked if it is not premium or if the session has article access. Otherwise its
     * body is cleared and it is locked.
     */
    private fun List<ContentItem>.applyArticleAccess(session: AppSession): List<ContentItem> =
        map { item ->
            if (!item.isPremium || session.hasArticleAccess) {
                item.copy(isLocked = false)
            } else {
                item.copy(contentHtml = "", isLocked = true)
            }
        }

    /**
     * A missing token makes requireNotNull throw IllegalArgumentException. In the runCatching
     * callers, this becomes a failed Result.
     */
    private fun bearer(session: AppSession): String =
        "Bearer ${requireNotNull(session.token)}"

    private companion object {
        /**
         * Category IDs are passed as the categories argument string. The education constant is a
         * comma-separated list of three IDs.
         */
        const val NEWS_CATEGORY = "81"
        const val EDUCATION_CATEGORIES = "103,104,105"
    }
}
