/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher). The served SQLCipher AAR needs its
 * native library, which can't be loaded on the host, so this stand-in hands every call on to
 * android.database.sqlite.SQLiteDatabase. THE PASSWORD ARGUMENTS ARE ACCEPTED AND IGNORED: the database
 * files are opened as plain, unencrypted SQLite files. loadLibs has nothing to load.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /** Makes the cursors of a query; accepted and not used (the platform's cursors are returned). */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /** SQLCipher loads its native libraries here; the platform SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    /** Opens the file at path with the given flags; password and factory are ignored. */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public void close() {
        mDatabase.close();
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
