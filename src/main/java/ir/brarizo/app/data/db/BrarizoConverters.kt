/*
 * Room converters store both enums as their constant names. valueOf throws on any stored string
 * that no longer matches a constant. DAO queries that take kind or source as String must pass the
 * same name.
 */
package ir.brarizo.app.data.db

import androidx.room.TypeConverter
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource

class BrarizoConverters {
    @TypeConverter
    fun sourceToString(value: ContentSource): String = value.name

    @TypeConverter
    fun stringToSource(value: String): ContentSource = ContentSource.valueOf(value)

    @TypeConverter
    fun kindToString(value: ContentKind): String = value.name

    @TypeConverter
    fun stringToKind(value: String): ContentKind = ContentKind.valueOf(value)
}
