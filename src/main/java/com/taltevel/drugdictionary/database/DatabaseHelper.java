/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases folder on first use,
 * then gives out raw connections through the public db field. Each open method replaces db with a
 * new connection, and callers close it when they are done. The fragments call openReadOnly, query
 * helper.db, then close it. Favorites are rows that pair an item id with a table name.
 */
package com.taltevel.drugdictionary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends
        SQLiteOpenHelper {
    public static String categoryTable = "category";
    public static String countryTable = "country";
    /**
     * Folder of the database file with a trailing slash, so appending databaseName gives the full
     * path; each constructor call sets it again.
     */
    public static String databasePath;
    private static String databaseName = "database";
    private final Context context;
    public SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
        // On first run, getReadableDatabase has SQLiteOpenHelper create the databases folder and
        // an empty file, and close releases it. copyDatabase then overwrites that file with the
        // bundled one, and the folder must exist for FileOutputStream to create the file.
        if (!databaseExists()) {
            getReadableDatabase();
            close();
            copyDatabase();
        }
    }

    /**
     * Checks only that the file is present, not its contents. A failed copy is deleted, so the next
     * helper copies again.
     */
    private static boolean databaseExists() {
        try {
            return new File(
                    DatabaseHelper.databasePath
                            + DatabaseHelper.databaseName).exists();
        } catch (SQLiteException e) {

        }
        return false;
    }

    // copy the bundled database from the assets into the databases folder
    private void copyDatabase() {
        // Both streams are closed on every path.
        try (OutputStream outputStream = new FileOutputStream(
                databasePath + databaseName);
             InputStream inputStream = this.context
                     .getAssets()
                     .open(databaseName)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at the end of the stream, which ends the loop; a 2500-byte asset
                // is written as 1024, 1024 and 452 bytes.
                int length = inputStream.read(buffer);
                if (length <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } catch (Exception e) {
            // An empty or partial file would pass databaseExists and never be copied again.
            new File(databasePath + databaseName).delete();
        }
    }

    // open database for read and write mode
    private void openReadWrite() {
        db = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
    }

    // open database for read only mode
    public final void openReadOnly() {
        db = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READONLY);
    }

    // add to or remove from favorites
    public final void updateFavorite(String tableName, int id, boolean favorite) {
        if (!favorite) {
            openReadWrite();
            db.delete("favorites", "id_favorites = ? and table_name = ?", new String[]{id + "", tableName});
        } else {
            // isFavorite opens and closes its own read-only connection in db, so it must run
            // before openReadWrite. Checking first keeps a second row for the same id and table
            // from being inserted.
            if (!isFavorite(tableName, id)) {
                ContentValues values = new ContentValues();
                values.put("id_favorites", id);
                values.put("table_name", tableName);
                openReadWrite();
                db.insert("favorites", null, values);
            }
        }
        db.close();
    }

    // check for in favorites
    public final boolean isFavorite(String tableName, int id) {
        openReadOnly();
        Cursor cursor = db
                .rawQuery("SELECT * FROM favorites where id_favorites = "
                        + id + " and table_name = ?",
                        new String[]{tableName});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase database,
                                int oldVersion, int newVersion) {
        // Only an increase in version deletes the file; a later constructor then finds no file and
        // copies the asset again.
        if (newVersion > oldVersion) {
            File file = new File(databasePath + databaseName);
            if (file.exists()) {
                file.delete();
                System.out.println("delete database file.");
            }
        }
    }

}
