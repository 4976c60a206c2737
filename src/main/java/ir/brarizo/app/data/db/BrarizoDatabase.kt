/*
 * Room database at schema version 2 with an exported schema. Content and saved rows share this
 * database and are reached only through the two DAOs.
 */
package ir.brarizo.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [ContentEntity::class, SavedEntity::class], version = 2, exportSchema = true)
@TypeConverters(BrarizoConverters::class)
abstract class BrarizoDatabase : RoomDatabase() {
    abstract fun contentDao(): ContentDao
    abstract fun savedDao(): SavedDao
}
