/*
 * Session state for the app user; the default values describe a signed-out guest.
 */
package ir.brarizo.app.domain

data class AppSession(
    val token: String? = null,
    val displayName: String = "",
    val membership: MembershipStatus = MembershipStatus.GUEST
) {
    val isSignedIn: Boolean get() = token != null
    /**
     * Only ACTIVE grants article access; PENDING, DAILY_DIGEST and SUSPENDED do not.
     */
    val hasArticleAccess: Boolean get() = membership == MembershipStatus.ACTIVE
}
