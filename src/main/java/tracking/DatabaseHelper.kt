/*
 * Opens events.db at schema version 1 and creates its single table the first time the database is
 * opened.
 */
package tracking

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The event queue's database: one table, events. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "events.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)")
    }

    /**
     * Upgrades do nothing, so raising the version leaves the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
