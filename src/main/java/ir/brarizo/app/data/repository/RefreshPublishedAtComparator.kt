package ir.brarizo.app.data.repository

import ir.brarizo.app.domain.ContentItem

internal class RefreshPublishedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        a as ContentItem; b as ContentItem
        // Swapped arguments sort newest publishedAt first; non-ContentItem elements throw
        // ClassCastException.
        return compareValues(b.publishedAt, a.publishedAt)
    }
}
