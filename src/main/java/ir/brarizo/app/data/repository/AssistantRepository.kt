/*
 * Sends a user message with recent conversation turns to the assistant endpoint and returns the
 * trimmed reply. It reads the current session from MembershipRepository, checks sign-in,
 * membership and message length, then calls AppAccessApi on the IO dispatcher; runCatching turns
 * every thrown error, including failed checks, into a failed Result.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.data.api.AppAccessApi
import ir.brarizo.app.data.api.AssistantRequest
import ir.brarizo.app.data.api.AssistantTurnDto
import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.domain.AssistantMessage
import ir.brarizo.app.domain.MembershipStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AssistantRepository(
    private val api: AppAccessApi,
    private val membershipRepository: MembershipRepository,
) {
    suspend fun reply(
        message: String,
        history: List<AssistantMessage>,
    ): Result<String> = runCatching {
        withContext(Dispatchers.IO) {
            val session = membershipRepository.session.value
            require(session.isSignedIn) { "برای گفت‌وگو با دستیار ابتدا وارد حساب کاربری شوید." }
            require(session.membership != MembershipStatus.DAILY_DIGEST) { "این حساب فقط برای خوانش روزانه تنظیم شده است." }
            // The length check uses the trimmed text, so "  a  " counts as 1 character and fails,
            // while 1600 characters pass.
            require(message.trim().length in 2..1_600) { "پیام باید بین ۲ تا ۱۶۰۰ کاراکتر باشد." }
            try {
                // Only the last 8 history turns are sent, in their original order.
                api.assistantReply(
                    authorization = "Bearer ${requireNotNull(session.token)}",
                    request = AssistantRequest(
                        message = message.trim(),
                        history = history.takeLast(8).map { AssistantTurnDto(it.role.apiValue, it.content) },
                    ),
                ).reply.trim()
            } catch (error: HttpException) {
                // HTTP 503 becomes an IllegalStateException with a fixed message; other status
                // codes are rethrown unchanged.
                if (error.code() == 503) error("دستیار هنوز از سمت سامانه به API متصل نشده است.") else throw error
            }
        }
    }
}
