/*
 * Opens the history.db SQLite file at version 1, creating one visited_pages table with text title,
 * link and time columns on first use; upgrades change nothing.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDatabase extends SQLiteOpenHelper {
    /**
     * Runs after the superclass constructor, so each instance holds an open writable handle.
     */
    public SQLiteDatabase bancodedados = getWritableDatabase();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE visited_pages (title TEXT, link TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
    }

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }
}
