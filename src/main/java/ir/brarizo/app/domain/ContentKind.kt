/*
 * Feed content kinds, each with a Persian display label.
 */
package ir.brarizo.app.domain

enum class ContentKind(val label: String) {
    NEWS("خبر"),
    ARTICLE("مقاله"),
    RESEARCH("دایجست پژوهش‌ها"),
    EDUCATION("آموزش")
}
