/*
 * Membership states, each with a Persian label shown to the user.
 */
package ir.brarizo.app.domain

enum class MembershipStatus(val label: String) {
    GUEST("مهمان"),
    PENDING("در انتظار تأیید"),
    ACTIVE("عضو روانای"),
    DAILY_DIGEST("خوانش روزانه"),
    SUSPENDED("دسترسی غیرفعال")
}
