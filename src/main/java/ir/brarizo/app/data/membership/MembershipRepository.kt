/*
 * Keeps the signed-in member's session in encrypted preferences and mirrors it in a StateFlow, so
 * observers see every change. Login and refresh call the API, and their responses pass through
 * persist, which writes storage and the flow together under a mutex. Registration only validates
 * input and returns the server's message; it stores nothing. Logout and rejected refreshes wipe
 * storage and reset the flow to a default AppSession.
 */
package ir.brarizo.app.data.membership

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import ir.brarizo.app.data.api.AppAccessApi
import ir.brarizo.app.data.api.LoginRequest
import ir.brarizo.app.data.api.RegistrationRequest
import ir.brarizo.app.data.api.SessionDto
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.MembershipStatus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import retrofit2.HttpException

class MembershipRepository(
    context: Context,
    private val api: AppAccessApi,
) {
    /**
     * Must be declared before _session, because readSession reads these preferences while the
     * repository is being constructed.
     */
    private val preferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "brarizo_member_session",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
    private val mutex = Mutex()
    /**
     * Seeded synchronously from storage, so a restart restores the last persisted session before
     * any network call.
     */
    private val _session = MutableStateFlow(readSession())
    val session: StateFlow<AppSession> = _session.asStateFlow()

    suspend fun login(identifier: String, password: String): Result<AppSession> =
        runCatching {
            require(identifier.isNotBlank()) { "شمارهٔ موبایل یا نام کاربری را وارد کنید." }
            require(password.length >= 6) { "رمز عبور باید حداقل ۶ کاراکتر داشته باشد." }
            // Only the identifier is trimmed, so spaces inside or around the password are sent as
            // typed.
            persist(api.login(LoginRequest(identifier.trim(), password)))
        }

    suspend fun register(
        name: String,
        phone: String,
        email: String?,
        password: String,
    ): Result<String> = runCatching {
        require(name.trim().length >= 2) { "نام را کامل وارد کنید." }
        // Only digits are counted, so "0912 345 6789" passes with 11 digits whatever separators
        // are used.
        require(
            phone.filter { it.isDigit() }.length >= 10
        ) { "شمارهٔ موبایل را درست وارد کنید." }
        require(password.length >= 6) { "رمز عبور باید حداقل ۶ کاراکتر داشته باشد." }
        // Success yields just the server's message; no token is saved here.
        api.register(
            RegistrationRequest(
                name = name.trim(),
                phone = phone.trim(),
                email = email?.trim()?.takeIf { it.isNotBlank() },
                password = password,
            )
        ).message
    }

    suspend fun refreshSession(): Result<AppSession> =
        runCatching {
            // With no stored token, the current session is returned as a success and the API is
            // not called.
            val token = _session.value.token ?: return@runCatching _session.value
            persist(
                response = api.session(token.bearer()),
                existingToken = token,
            )
        }.onFailure { error ->
            // The server rejected the stored token, so drop the local session.
            if (error is HttpException && error.code() in listOf(401, 403)) {
                // Other failures, such as network errors, keep the local session.
                logout()
            }
        }

    fun logout() {
        // Clears every key in this file; apply writes to disk asynchronously while the flow is
        // reset right away.
        preferences.edit().clear().apply()
        _session.value = AppSession()
    }

    private suspend fun persist(
        response: SessionDto,
        existingToken: String? = null,
    ): AppSession = mutex.withLock {
        // Keep the current token when the response does not carry a new one.
        val token = response.token ?: existingToken
            ?: error("نشست کاربری معتبر دریافت نشد.")
        val session = AppSession(
            token = token,
            displayName = response.user.name,
            membership = response.user.membership.toMembershipStatus(),
        )
        preferences.edit()
            .putString(KEY_TOKEN, session.token)
            .putString(KEY_NAME, session.displayName)
            .putString(KEY_STATUS, session.membership.name)
            .apply()
        _session.value = session
        session
    }

    private fun readSession(): AppSession {
        // A missing key or a stored name that no longer matches an enum constant falls back to
        // GUEST.
        val status = preferences.getString(KEY_STATUS, null)
            ?.let { stored ->
                runCatching { MembershipStatus.valueOf(stored) }.getOrNull()
            } ?: MembershipStatus.GUEST
        return AppSession(
            token = preferences.getString(KEY_TOKEN, null),
            displayName = preferences.getString(KEY_NAME, "").orEmpty(),
            membership = status,
        )
    }

    private fun String.bearer(): String = "Bearer $this"

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_NAME = "name"
        const val KEY_STATUS = "membership_status"
    }
}

/**
 * Matching ignores case, so "ACTIVE" maps to ACTIVE, while any other value, such as "expired",
 * becomes GUEST.
 */
private fun String.toMembershipStatus(): MembershipStatus =
    when (lowercase()) {
        "active" -> MembershipStatus.ACTIVE
        "pending" -> MembershipStatus.PENDING
        "suspended" -> MembershipStatus.SUSPENDED
        "daily_digest" -> MembershipStatus.DAILY_DIGEST
        else -> MembershipStatus.GUEST
    }
