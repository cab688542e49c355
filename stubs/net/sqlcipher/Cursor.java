/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (SQLCipher's native library can't load
 * under Robolectric): the platform cursor under SQLCipher's name. See database/SQLiteDatabase.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
