/*
 * Lists the app's sections, each paired with a Persian display title.
 */
package ir.brarizo.app.domain

enum class BrarizoSection(val title: String) {
    HOME("خانه"),
    NEWS("اخبار"),
    ARTICLES("مقاله‌ها"),
    RESEARCH("دایجست پژوهش‌ها"),
    EDUCATION("آموزش"),
    SAVED("ذخیره‌شده‌ها")
}
