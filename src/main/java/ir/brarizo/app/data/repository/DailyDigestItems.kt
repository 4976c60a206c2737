/*
 * Maps stored entities to domain items only when the session's membership is DAILY_DIGEST; any
 * other membership yields an empty list.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.data.db.ContentEntity
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.MembershipStatus

private suspend fun dailyDigestItems(
    entities: List<ContentEntity>,
    session: AppSession,
): List<ContentItem> {
    return if (session.membership == MembershipStatus.DAILY_DIGEST) {
        entities.map { it.toDomain() }
    } else {
        emptyList()
    }
}
