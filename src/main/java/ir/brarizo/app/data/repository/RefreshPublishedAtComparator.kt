/*
 * Orders content items with the newest publishedAt first; if publishedAt is nullable, items
 * without one sort after dated ones.
 */
package ir.brarizo.app.data.repository

import ir.brarizo.app.domain.ContentItem

internal class RefreshPublishedAtComparator : Comparator<ContentItem> {
    override fun compare(a: ContentItem, b: ContentItem): Int {
        // Swapped arguments sort newest publishedAt first.
        return compareValues(b.publishedAt, a.publishedAt)
    }
}
