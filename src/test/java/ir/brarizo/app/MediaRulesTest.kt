/*
 * Checks the app's mapping and access rules: Aparat records to videos, the choice of a player
 * link, WordPress posts to content items, the assistant repository's checks and the periodic
 * refresh work. The mapping tests call converters on hand-built records; the rest go through
 * given(), the app container and the local SiteServer, whose lists withMediaData swaps to make a
 * fetch fail.
 */
package ir.brarizo.app

import com.google.gson.JsonParser
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.*
import androidx.work.ListenableWorker.Result
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import ir.brarizo.app.data.api.*
import ir.brarizo.app.domain.*
import ir.brarizo.app.ui.playerUrlOrNull
import ir.brarizo.app.work.ContentRefreshWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class MediaRulesTest {
    @Test
    fun aparatVideosAreFilteredAndMapped() {
        val ok = AparatVideoDto("5002", "Kx9_mP-3", "عنوان", "brarizo", false, "done", "http://x.org/p.jpg", 125, "d")
        val video = ok.toBrarizoVideoOrNull()!!
        assertEquals(5002L, video.id)
        // 125 seconds read as minutes and padded seconds: 2·60 + 5 gives "2:05".
        assertEquals("2:05", video.duration)
        // An http poster is dropped, leaving an empty thumbnail; the https one below is kept.
        assertEquals("", video.thumbnailUrl)
        assertEquals("https://www.aparat.com/video/video/embed/videohash/Kx9_mP-3/vt/frame", video.embedUrl)
        assertEquals("https://x.org/p.jpg", ok.copy(bigPoster = "https://x.org/p.jpg").toBrarizoVideoOrNull()!!.thumbnailUrl)
        // Each copy breaks one rule and must map to null: another channel, a hidden video,
        // unfinished processing, a four-character uid, a uid with slashes, a blank title, a
        // non-numeric id.
        listOf(
            ok.copy(username = "another_channel"), ok.copy(isHidden = true), ok.copy(process = "inprogress"),
            ok.copy(uid = "ab12"), ok.copy(uid = "a/b/c/d"), ok.copy(title = " "), ok.copy(id = "x5002"),
        ).forEach { assertNull(it.toString(), it.toBrarizoVideoOrNull()) }
    }

    @Test
    fun playerUrlIsAnHttpsAparatPlayerLinkPreferringEmbed() {
        fun video(embed: String, watch: String = "") = BrarizoVideo(1, "t", "", "", "aparat", watch, embed, "", "", "", false, "")
        val embed = "https://www.aparat.com/video/video/embed/videohash/abc12/vt/frame"
        val watch = "https://aparat.com/v/abc12"
        // Spaces around the embed link are trimmed and the embed wins over the watch link; an
        // embed on another host falls back to the watch link.
        assertEquals(embed, video(" $embed ", watch).playerUrlOrNull())
        assertEquals(watch, video("", watch).playerUrlOrNull())
        assertEquals(watch, video("https://evil.org/video/video/embed/x", watch).playerUrlOrNull())
        // Null for plain http, a host that only starts with aparat.com, a path that is no player
        // path, and a non-web scheme.
        listOf("http://www.aparat.com/v/abc12", "https://aparat.com.evil.org/v/abc12", "https://www.aparat.com/abc12", "mailto:a@aparat.com")
            .forEach { assertNull(it, video(it).playerUrlOrNull()) }
    }

    @Test
    fun wordPressPostsGetKindPremiumAndImage() {
        fun post(vararg categories: Long, embedded: EmbeddedDto? = null) =
            WordPressContentDto(1, "d", "l", RenderedText("<p>A</p><p>B</p>"), categories = categories.toList(), embedded = embedded)
        fun media(vararg sizes: Pair<String, String>) =
            EmbeddedDto(listOf(MediaDto("orig", MediaDetailsDto(sizes.associate { it.first to MediaSizeDto(it.second) }))))
        // The source decides research even with article category 50, and a post holding both 103
        // and 81 is news, not education.
        assertEquals(ContentKind.RESEARCH, post(81, 50).toDomain(ContentSource.RESEARCH).kind)
        assertEquals(ContentKind.NEWS, post(103, 81).toDomain(ContentSource.POST).kind)
        listOf(103L, 104L, 105L).forEach { assertEquals(ContentKind.EDUCATION, post(it).toDomain(ContentSource.POST).kind) }
        assertEquals(ContentKind.ARTICLE, post(50).toDomain(ContentSource.POST).kind)
        assertTrue(post(50).toDomain(ContentSource.POST).isPremium)
        assertFalse(post(81).toDomain(ContentSource.POST).isPremium)
        // The one rendered text given comes out as the title "A B": tags stripped, paragraphs
        // joined by a space.
        assertEquals("A B", post().toDomain(ContentSource.POST).title)
        // Image choice falls from large to medium_large, then to the media's own source URL, and
        // is null without embedded media.
        assertEquals("L", post(embedded = media("medium_large" to "M", "large" to "L")).toDomain(ContentSource.POST).imageUrl)
        assertEquals("M", post(embedded = media("medium_large" to "M")).toDomain(ContentSource.POST).imageUrl)
        assertEquals("orig", post(embedded = media()).toDomain(ContentSource.POST).imageUrl)
        assertNull(post().toDomain(ContentSource.POST).imageUrl)
    }

    @Test
    fun assistantRepositoryChecksAndSendsLastEightTurns() = runBlocking {
        given()
        val repository = app.container.assistantRepository
        suspend fun failure(message: String) = repository.reply(message, emptyList()).exceptionOrNull()?.message
        assertEquals("برای گفت‌وگو با دستیار ابتدا وارد حساب کاربری شوید.", failure("سلام"))
        given(member = "daily")
        assertEquals("این حساب فقط برای خوانش روزانه تنظیم شده است.", failure("سلام"))
        given(member = "active")
        // The message " a " trims to one character and 1601 is one over the limit, so both fall
        // outside 2..1600.
        assertEquals("پیام باید بین ۲ تا ۱۶۰۰ کاراکتر باشد.", failure(" a "))
        assertEquals("پیام باید بین ۲ تا ۱۶۰۰ کاراکتر باشد.", failure("a".repeat(1601)))
        val history = (1..10L).map { AssistantMessage(it, AssistantRole.USER, "m$it") }
        // Ten earlier turns are cut to the last eight, which the server's reply counts, and the
        // message goes out trimmed.
        assertEquals("پاسخ آزمایشی به «سلام» (با 8 پیام پیشین)", repository.reply(" سلام ", history).getOrThrow())
    }

    @Test
    fun applicationEnqueuesPeriodicRefresh() {
        given()
        // The Application enqueued this work itself; single() fails if the unique name holds no
        // entry or several.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("brarizo-content-refresh").get().single()
        // It may already be running: WorkManager starts a periodic work with no delay at once.
        assertTrue(work.state in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
        assertEquals(TimeUnit.HOURS.toMillis(6), work.periodicityInfo!!.repeatIntervalMillis)
    }

    @Test
    fun refreshWorkerFillsCacheOrAsksForRetry() = runBlocking {
        given()
        val run = Runnable::run
        // Runnable::run runs each posted task at once on the calling thread, and the progress and
        // foreground updaters return futures that are never set.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, run, Dispatchers.IO,
            WorkManagerTaskExecutor(run), DelegatingWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() },
        )
        val worker = ContentRefreshWorker(app, params)
        // Every section (posts, news, education, article previews, research) fails to parse.
        withMediaData("posts" to """[{"id":"x","categories":[50,81,103]}]""", "research" to BAD_MEDIA_IDS) {
            assertEquals(Result.retry(), runBlocking { worker.doWork() })
        }
        // Cached only by this run: the Application's own run fetched earlier.
        val fresh = "تازهٔ کار پس‌زمینه"
        // deepCopy leaves the server's stored array as it was, so the restore after the swap drops
        // the added post again.
        val posts = TestSite.server.data["posts"].deepCopy().asJsonArray
        posts.add(JsonParser.parseString("""{"id":150,"title":"$fresh","date":"2030-01-01T00:00:00","link":"l","categories":[81]}"""))
        withMediaData("posts" to posts.toString()) {
            assertEquals(Result.success(), runBlocking { worker.doWork() })
        }
        assertTrue(app.container.contentRepository.observeLatest().first().any { it.title == fresh })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun site() = TestSite.use()
    }
}
