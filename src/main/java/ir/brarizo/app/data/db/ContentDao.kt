/*
 * Queries the content table. Daily-digest rows and regular rows live in it together and are kept
 * apart only by the isDailyDigest flag. Observers return Flows that re-emit as the table changes.
 * Kind and source arguments are enum names, matching BrarizoConverters.
 */
package ir.brarizo.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ContentDao {
    /**
     * A row with the same id and source is fully replaced, including its isDailyDigest flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(items: List<ContentEntity>)

    /**
     * publishedAt is a String, so this order is textual rather than by date.
     */
    @Query("SELECT * FROM content WHERE isDailyDigest = 0 ORDER BY publishedAt DESC LIMIT :limit")
    fun observeLatest(limit: Int): Flow<List<ContentEntity>>

    @Query("SELECT * FROM content WHERE isDailyDigest = 1 ORDER BY publishedAt DESC")
    fun observeDailyDigest(): Flow<List<ContentEntity>>

    @Query("DELETE FROM content WHERE isDailyDigest = 1")
    suspend fun clearDailyDigest()

    @Query("SELECT * FROM content WHERE kind = :kind AND isDailyDigest = 0 ORDER BY publishedAt DESC")
    fun observeKind(kind: String): Flow<List<ContentEntity>>

    @Query("SELECT * FROM content WHERE id = :id AND source = :source LIMIT 1")
    suspend fun item(id: Long, source: String): ContentEntity?

    @Query("SELECT * FROM saved INNER JOIN content ON saved.contentId = content.id AND saved.source = content.source ORDER BY saved.savedAt DESC")
    fun observeSaved(): Flow<List<ContentEntity>>

    /**
     * query is used as the LIKE pattern unchanged. Callers must add their own % wildcards, or it
     * only matches whole equal text.
     */
    @Query("SELECT * FROM content WHERE title LIKE :query OR excerpt LIKE :query ORDER BY publishedAt DESC LIMIT :limit")
    suspend fun search(query: String, limit: Int = 30): List<ContentEntity>
}
