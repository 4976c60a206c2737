/*
 * Bookmark row. savedAt defaults to the time of construction, not of insertion.
 */
package ir.brarizo.app.data.db

import androidx.room.Entity
import ir.brarizo.app.domain.ContentSource

@Entity(tableName = "saved", primaryKeys = ["contentId", "source"])
data class SavedEntity(
    val contentId: Long,
    val source: ContentSource,
    val savedAt: Long = System.currentTimeMillis()
)
