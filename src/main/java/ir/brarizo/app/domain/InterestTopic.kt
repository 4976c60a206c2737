/*
 * Reader interest topics, each with a Persian display label and a set of keywords that are mostly
 * Persian, with a few Latin terms such as ChatGPT and LLM.
 */
package ir.brarizo.app.domain

enum class InterestTopic(val label: String, val keywords: Set<String>) {
    AI_THERAPY("هوش مصنوعی در درمان", setOf("درمان", "درمانی", "روان‌درمانی", "مشاوره", "مداخله")),
    RESEARCH("پژوهش و روش", setOf("پژوهش", "مطالعه", "روش", "داده", "مدل", "آزمون")),
    ETHICS("اخلاق و ایمنی", setOf("اخلاق", "ایمنی", "حریم", "ریسک", "مسئول")),
    EDUCATION("آموزش", setOf("آموزش", "یادگیری", "دانشجو", "دانشگاه", "مهارت")),
    CHATBOTS("چت‌بات‌ها", setOf("چت‌بات", "چت بات", "گفت‌وگو", "مدل زبانی", "ChatGPT", "LLM")),
    ANXIETY("اضطراب و خلق", setOf("اضطراب", "افسردگی", "خلق", "استرس", "نگرانی")),
    DIGITAL_MENTAL_HEALTH("سلامت روان دیجیتال", setOf("دیجیتال", "اپ", "موبایل", "واقعیت مجازی", "فناوری")),
    POLICY("سیاست و مقررات", setOf("سیاست", "مقررات", "قانون", "حکمرانی", "نظام سلامت"));

    companion object {
        /**
         * Turns stored enum names back into topics by exact, case-sensitive name match and
         * silently drops unknown names, so {"ETHICS", "ethics", "X"} gives {ETHICS} and an empty
         * set gives an empty set.
         */
        fun fromNames(values: Set<String>): Set<InterestTopic> =
            values.mapNotNull { raw -> entries.firstOrNull { it.name == raw } }.toSet()
    }
}
