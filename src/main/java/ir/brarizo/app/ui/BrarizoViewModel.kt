/*
 * Turns the repositories' content, settings, membership and assistant data into state flows for
 * the UI, and runs user actions as coroutines in viewModelScope. Content lists are read as flows
 * from the repositories, while refresh calls only report progress and errors through shared flags.
 * Section refreshes and daily-digest refreshes share one running counter, so the refreshing flag
 * stays up until every one of them has ended. The for-you ranking and related items both score the
 * same pool of 80 newest items. Assistant messages are kept in memory only, and ids come from a
 * counter that logout resets.
 */
package ir.brarizo.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.data.repository.AssistantRepository
import ir.brarizo.app.data.repository.ContentRepository
import ir.brarizo.app.data.settings.AppearanceMode
import ir.brarizo.app.data.settings.SettingsRepository
import ir.brarizo.app.data.settings.UserPreferences
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.AssistantMessage
import ir.brarizo.app.domain.AssistantRole
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource
import ir.brarizo.app.domain.InterestTopic
import ir.brarizo.app.domain.BrarizoPodcast
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.BrarizoVideo
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BrarizoViewModel(
    private val repository: ContentRepository,
    private val settingsRepository: SettingsRepository,
    private val membershipRepository: MembershipRepository,
    private val assistantRepository: AssistantRepository,
) : ViewModel() {
    private val _activeSection = MutableStateFlow(BrarizoSection.HOME)
    val activeSection = _activeSection.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing = _isRefreshing.asStateFlow()
    // Refreshes still loading; the flag clears only when the last of them ends.
    private var refreshesRunning = 0

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError = _lastError.asStateFlow()

    /**
     * WhileSubscribed(5_000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a brief UI teardown does not restart it.
     */
    val homeItems: StateFlow<List<ContentItem>> = repository.observeLatest()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The 80 newest items are the shared pool for both the for-you ranking and related items.
     * relatedItems reads its value with no collector of its own, so it is kept up eagerly.
     */
    private val catalogItems: StateFlow<List<ContentItem>> = repository.observeLatest(80)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * flatMapLatest drops the previous section's observation as soon as the active section
     * changes, so items from an old section never reach this list.
     */
    val sectionItems: StateFlow<List<ContentItem>> = _activeSection
        .flatMapLatest { section -> repository.observeSection(section) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val dailyDigestItems: StateFlow<List<ContentItem>> = repository.observeDailyDigest()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _query = MutableStateFlow("")
    val query = _query.asStateFlow()
    private val _searchResults = MutableStateFlow<List<ContentItem>>(emptyList())
    val searchResults = _searchResults.asStateFlow()
    private val _isSearching = MutableStateFlow(false)
    val isSearching = _isSearching.asStateFlow()
    private var searchJob: Job? = null

    val preferences: StateFlow<UserPreferences?> = settingsRepository.preferences
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * This list is recomputed whenever the pool or the preferences change. While preferences are
     * still null, the topic set is empty and the pool passes through in its original order.
     */
    val forYouItems: StateFlow<List<ContentItem>> = combine(catalogItems, preferences) { items, prefs ->
        val topics = prefs?.let { InterestTopic.fromNames(it.interests) }.orEmpty()
        rankForYou(items, topics)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val session = membershipRepository.session
    private val _isAuthenticating = MutableStateFlow(false)
    val isAuthenticating = _isAuthenticating.asStateFlow()

    private val _videos = MutableStateFlow<List<BrarizoVideo>>(emptyList())
    val videos = _videos.asStateFlow()
    private val _videoError = MutableStateFlow(false)
    val videoError = _videoError.asStateFlow()
    private val _podcasts = MutableStateFlow<List<BrarizoPodcast>>(emptyList())
    val podcasts = _podcasts.asStateFlow()
    private val _isMediaLoading = MutableStateFlow(false)
    val isMediaLoading = _isMediaLoading.asStateFlow()

    private var nextAssistantMessageId = 1L
    private val assistantWelcome = AssistantMessage(
        id = 0,
        role = AssistantRole.ASSISTANT,
        content = "سلام، من دستیار سلامت روان روانای هستم. می‌توانم برای فکر کردن دربارهٔ موضوعات سلامت روان، اطلاعات عمومی و گام‌های کم‌خطر همراهت باشم؛ اما جای درمانگر یا کمک فوری نیستم."
    )
    private val _assistantMessages = MutableStateFlow(listOf(assistantWelcome))
    val assistantMessages = _assistantMessages.asStateFlow()
    private val _isAssistantReplying = MutableStateFlow(false)
    val isAssistantReplying = _isAssistantReplying.asStateFlow()

    /**
     * The home refresh starts at once. The articles refresh runs only when the session refresh
     * succeeds and reports article access; a failure or no access adds nothing.
     */
    init {
        refresh(BrarizoSection.HOME)
        viewModelScope.launch {
            membershipRepository.refreshSession()
                .getOrNull()
                ?.takeIf { it.hasArticleAccess }
                ?.let { refresh(BrarizoSection.ARTICLES) }
        }
    }

    fun selectSection(section: BrarizoSection) {
        _activeSection.value = section
        // The saved section is only switched to and never triggers a network refresh.
        if (section != BrarizoSection.SAVED) refresh(section)
    }

    fun refresh(section: BrarizoSection = _activeSection.value) {
        viewModelScope.launch {
            refreshesRunning++
            _isRefreshing.value = true
            _lastError.value = null
            // Any earlier error is cleared first, so only a failure from this run or a later one
            // is shown.
            val result = if (section == BrarizoSection.HOME) repository.refreshHome() else repository.refresh(section)
            result.onFailure { _lastError.value = "به‌روزرسانی محتوا انجام نشد. اتصال اینترنت را بررسی کنید." }
            // The counter is decremented before the comparison. For example, with two refreshes
            // running, the first to end leaves 1 and keeps the flag true, and the second leaves 0
            // and clears it.
            _isRefreshing.value = --refreshesRunning > 0
        }
    }

    fun refreshDailyDigest() {
        viewModelScope.launch {
            refreshesRunning++
            _isRefreshing.value = true
            _lastError.value = null
            repository.refreshDailyDigest()
                .onFailure { _lastError.value = "دریافت خوانش روزانه انجام نشد. اتصال اینترنت را بررسی کنید." }
            _isRefreshing.value = --refreshesRunning > 0
        }
    }

    fun refreshVideos() {
        viewModelScope.launch {
            _isMediaLoading.value = true
            // Video failures set their own boolean flag, while podcast failures below go to the
            // shared error message.
            _videoError.value = false
            repository.videos()
                .onSuccess { _videos.value = it }
                .onFailure { _videoError.value = true }
            _isMediaLoading.value = false
        }
    }

    fun refreshPodcasts() {
        viewModelScope.launch {
            _isMediaLoading.value = true
            repository.podcasts()
                .onSuccess { _podcasts.value = it }
                .onFailure { _lastError.value = "دریافت پادکست‌ها انجام نشد. اتصال اینترنت را بررسی کنید." }
            _isMediaLoading.value = false
        }
    }

    fun updateQuery(value: String) {
        _query.value = value
        // A newer query supersedes any search still waiting or running.
        searchJob?.cancel()
        // The searching flag is set inside the new job, so a blank query clears the results at
        // once without a request.
        searchJob = viewModelScope.launch {
            _isSearching.value = value.isNotBlank()
            if (value.isBlank()) {
                _searchResults.value = emptyList()
                _isSearching.value = false
            } else {
                // The 280 ms wait acts as a debounce. If a newer query cancels this job during the
                // wait, no search request is made for the old text.
                delay(280)
                repository.search(value).onSuccess { _searchResults.value = it }
                    .onFailure { _lastError.value = "جست‌وجو انجام نشد." }
                _isSearching.value = false
            }
        }
    }

    suspend fun loadContent(id: Long, source: ContentSource, kind: ContentKind) = repository.content(id, source, kind)
    fun toggleSaved(item: ContentItem, onComplete: (Boolean) -> Unit = {}) {
        // The callback receives the Boolean that the repository returns for the toggle.
        viewModelScope.launch { onComplete(repository.toggleSaved(item)) }
    }
    fun clearError() { _lastError.value = null }
    fun setAppearance(mode: AppearanceMode) { viewModelScope.launch { settingsRepository.setAppearance(mode) } }
    fun setTextScale(scale: Float) { viewModelScope.launch { settingsRepository.setTextScale(scale) } }
    fun completeOnboarding() { viewModelScope.launch { settingsRepository.completeOnboarding() } }
    /**
     * Topics are stored as their enum names, and forYouItems maps them back with
     * InterestTopic.fromNames.
     */
    fun setInterests(topics: Set<InterestTopic>) { viewModelScope.launch { settingsRepository.setInterests(topics.map { it.name }.toSet()) } }
    /**
     * Returns up to three items from the catalog pool, matched on shared words of three or more
     * characters and on kind. The pool is read once, so it reflects its state at the time of the
     * call.
     */
    fun relatedItems(item: ContentItem): List<ContentItem> {
        val words = searchableWords("${item.title} ${item.excerpt}")
        return catalogItems.value.asSequence()
            .filterNot { it.id == item.id && it.source == item.source }
            .map { candidate ->
                val candidateWords = searchableWords("${candidate.title} ${candidate.excerpt}")
                // Each shared distinct word adds 1, and the same kind adds 3. For example, two
                // shared words and a matching kind score 5. Because of the kind bonus, an item
                // with no shared words still qualifies when it has the same kind.
                val score = words.intersect(candidateWords).size + if (candidate.kind == item.kind) 3 else 0
                Triple(candidate, score, candidate.publishedAt)
            }
            .filter { it.second > 0 }
            .sortedWith(compareByDescending<Triple<ContentItem, Int, String>> { it.second }.thenByDescending { it.third })
            .map { it.first }
            .take(3)
            .toList()
    }
    fun login(identifier: String, password: String, onSuccess: (AppSession) -> Unit) {
        viewModelScope.launch {
            _isAuthenticating.value = true
            // The home refresh starts before the caller's callback runs. On failure, the
            // exception's message is shown when present; otherwise a fixed message is used.
            membershipRepository.login(identifier, password).onSuccess {
                refresh(BrarizoSection.HOME)
                onSuccess(it)
            }.onFailure { _lastError.value = it.message ?: "ورود انجام نشد. اطلاعات را دوباره بررسی کنید." }
            _isAuthenticating.value = false
        }
    }
    fun register(name: String, phone: String, email: String?, password: String, onRegistered: (String) -> Unit) {
        viewModelScope.launch {
            _isAuthenticating.value = true
            membershipRepository.register(name, phone, email, password).onSuccess(onRegistered)
                .onFailure { _lastError.value = it.message ?: "ثبت‌نام انجام نشد. دوباره تلاش کنید." }
            _isAuthenticating.value = false
        }
    }
    /**
     * The message counter restarts at 1 and the conversation returns to the welcome message alone,
     * so a new session does not see the previous conversation.
     */
    fun logout() {
        membershipRepository.logout()
        nextAssistantMessageId = 1
        _assistantMessages.value = listOf(assistantWelcome)
        refresh(BrarizoSection.HOME)
    }

    fun sendAssistantMessage(value: String) {
        val message = value.trim()
        // Blank input is ignored, and so is a send while a reply is still pending.
        if (message.isEmpty() || _isAssistantReplying.value) return
        val userMessage = newAssistantMessage(AssistantRole.USER, message)
        // The history is taken before the new user message is appended and leaves out the welcome
        // message with id 0. The current message goes to reply as its own argument.
        val history = _assistantMessages.value.filterNot { it.id == assistantWelcome.id }
        _assistantMessages.value = _assistantMessages.value + userMessage
        viewModelScope.launch {
            _isAssistantReplying.value = true
            assistantRepository.reply(message, history)
                .onSuccess { reply ->
                    _assistantMessages.value = _assistantMessages.value + newAssistantMessage(AssistantRole.ASSISTANT, reply)
                }
                .onFailure { error ->
                    val safeMessage = error.message?.takeIf { it.isNotBlank() }
                        ?: "پاسخ‌گویی دستیار فعلاً در دسترس نیست. کمی بعد دوباره تلاش کنید."
                    _assistantMessages.value = _assistantMessages.value + newAssistantMessage(
                        AssistantRole.ASSISTANT,
                        safeMessage
                    )
                }
            _isAssistantReplying.value = false
        }
    }

    /**
     * The post-increment hands out 1, 2, 3 and so on, so these ids never collide with the welcome
     * message's id of 0.
     */
    private fun newAssistantMessage(role: AssistantRole, content: String): AssistantMessage =
        AssistantMessage(id = nextAssistantMessageId++, role = role, content = content)

    /**
     * Each item scores one point for every topic keyword found as a substring of its lowercased
     * title and excerpt, plus one point for the research and education kinds. For example, two
     * keyword hits on a research item give 3. Ties keep the newest publishedAt first.
     */
    private fun rankForYou(items: List<ContentItem>, topics: Set<InterestTopic>): List<ContentItem> {
        if (topics.isEmpty()) return items
        return items.map { item ->
            val text = "${item.title} ${item.excerpt}".lowercase(Locale.ROOT)
            val hitScore = topics.sumOf { topic -> topic.keywords.count { text.contains(it.lowercase(Locale.ROOT)) } }
            val typeScore = if (item.kind == ContentKind.RESEARCH || item.kind == ContentKind.EDUCATION) 1 else 0
            Triple(item, hitScore + typeScore, item.publishedAt)
        }.sortedWith(compareByDescending<Triple<ContentItem, Int, String>> { it.second }.thenByDescending { it.third }).map { it.first }
    }

    /**
     * Runs of anything other than letters and digits become single spaces. Pieces shorter than
     * three characters, including empty ones, are dropped, and repeats collapse into a set. For
     * example, "Sleep, and sleep-quality" gives {"sleep", "and", "quality"}.
     */
    private fun searchableWords(value: String): Set<String> = value.lowercase(Locale.ROOT)
        .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
        .split(" ")
        .filter { it.length >= 3 }
        .toSet()
}
