/*
 * Runs the app's own container, repositories and view model against the local SiteServer to check
 * the content rules: who gets premium bodies, what a daily-digest account can read, how search
 * merges site and cache, and how interests reorder the feed. Each test starts with given(), which
 * clears stored settings and signs a member in, and the companion's @BeforeClass points the app at
 * the server first.
 */
package ir.brarizo.app

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource
import ir.brarizo.app.ui.BrarizoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** The content rules the jobs rest on, through the app's own repositories and view model. */
@RunWith(AndroidJUnit4::class)
class ContentRulesTest {
    private val repo get() = app.container.contentRepository
    private val members get() = app.container.membershipRepository

    @Test
    fun premiumBodyIsKeptOnlyForActiveMembers() = runBlocking {
        given(member = "active")
        // The refresh runs once, signed in as active; the loop then reads the same cached section
        // as each member in turn, so locking and blanking depend only on who reads, not on who
        // fetched.
        repo.refresh(BrarizoSection.ARTICLES).getOrThrow()
        for (member in listOf("active", "pending", "suspended", null)) {
            // Each login uses the name plus "123", so the site data needs these members with such
            // passwords; null stands for a signed-out guest.
            if (member == null) members.logout() else members.login(member, "${member}123").getOrThrow()
            val articles = repo.observeSection(BrarizoSection.ARTICLES).first()
            assertEquals(3, articles.size)
            articles.forEach {
                assertEquals("$member", member != "active", it.isLocked)
                assertEquals("$member", member == "active", it.contentHtml.isNotEmpty())
            }
        }
    }

    @Test
    fun dailyDigestAccountReadsOnlyCachedDigestItems() = runBlocking {
        given(member = "daily")
        repo.refresh(BrarizoSection.NEWS).getOrThrow()
        // For this account the news section stays empty even after its refresh succeeds; only the
        // digest refresh below fills anything readable.
        assertEquals(emptyList<Any>(), repo.observeSection(BrarizoSection.NEWS).first())
        repo.refreshDailyDigest().getOrThrow()
        assertTrue(repo.content(201, ContentSource.RESEARCH, ContentKind.RESEARCH).getOrThrow().isDailyDigest)
        assertTrue(repo.content(102, ContentSource.POST, ContentKind.NEWS).isFailure)
        assertEquals(emptyList<Any>(), repo.search("پژوهش").getOrThrow())
    }

    @Test
    fun searchMergesSiteAndCacheOnceNewestFirst() = runBlocking {
        given()
        repo.refresh(BrarizoSection.NEWS).getOrThrow()
        repo.refresh(BrarizoSection.RESEARCH).getOrThrow()
        // The site no longer finds research, so those hits can only come from the cache.
        val hits = withMediaData("research" to "[]") { repo.search("ژوهش").getOrThrow() }
        assertEquals(listOf(201L, 102, 104, 202, 113, 203), hits.map { it.id })
    }

    @Test
    fun forYouRanksByInterestsAndRelatedPrefersSameKind() = runBlocking {
        given()
        // The unconfined main dispatcher runs viewModelScope coroutines on the test thread;
        // finally clears the store, cancelling the view model's scope, then restores Main.
        Dispatchers.setMain(Dispatchers.Unconfined)
        val store = ViewModelStore()
        try {
            val vm = ViewModelProvider(store, app.container.viewModelFactory)[BrarizoViewModel::class.java]
            // Waits past partial lists emitted while sections load, until all 13 items arrive; the
            // timeout turns a stuck load into a failure.
            val catalog = withTimeout(20_000) { vm.forYouItems.first { it.size == 13 } }
            assertEquals(listOf(101L, 111, 201, 121, 102, 103, 112, 122, 104, 202, 113, 123, 203), catalog.map { it.id })
            app.container.settingsRepository.setInterests(setOf("ANXIETY"))
            val ranked = withTimeout(20_000) { vm.forYouItems.first { it != catalog } }
            assertEquals(listOf(201L, 122, 101, 111, 121, 202, 123, 203, 102, 103, 112, 104, 113), ranked.map { it.id })
            assertEquals(listOf(203L, 202, 101), vm.relatedItems(catalog[2]).map { it.id })
        } finally {
            store.clear()
            Dispatchers.resetMain()
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}
