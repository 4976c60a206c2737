/*
 * Adds, removes and checks bookmarks keyed by content id and source name. It never touches the
 * content rows themselves.
 */
package ir.brarizo.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SavedDao {
    /**
     * Saving an already-saved item replaces it, which refreshes its savedAt.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(item: SavedEntity)

    @Query("DELETE FROM saved WHERE contentId = :id AND source = :source")
    suspend fun remove(id: Long, source: String)

    @Query("SELECT EXISTS(SELECT 1 FROM saved WHERE contentId = :id AND source = :source)")
    suspend fun isSaved(id: Long, source: String): Boolean
}
