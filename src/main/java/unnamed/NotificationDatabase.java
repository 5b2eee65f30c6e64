/*
 * Stores push notification records in one SQLite table, NotificationManager, with integer pId,
 * type, number and nid columns and no key. Reads either collect every nid for a pId or rebuild one
 * PushNotification from a row that matches both a pId and a type. Writes insert a row, update rows
 * by nid, or delete every row for a pId. Any version change drops the table and recreates it
 * empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class NotificationDatabase extends SQLiteOpenHelper {

    public NotificationDatabase(Context context) {
        super(context, "AppDatabase", null, 1);
    }

    /**
     * Returns the nid of each row whose pId matches, as boxed Integers in cursor order, or an
     * empty list when no row matches.
     */
    public ArrayList getNidsForPid(String pid) {
        ArrayList records = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // pid is passed as a selection argument.
        String selection = pid == null ? "pId = null" : "pId = ?";
        // No arguments are passed when the selection has no placeholder, because their count must
        // match the ? marks.
        String[] selectionArgs = pid == null ? null : new String[]{pid};
        Cursor cursor = db.query("NotificationManager", new String[]{"pId", "type", "number", "nid"}, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                // moveToFirst is called only when rows exist; the loop then reads nid and advances
                // until it passes the last row.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        records.add(cursor.getInt(cursor.getColumnIndex("nid")));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return records;
    }

    /**
     * Builds the result from the first row that matches both values and ignores any others. If
     * reading that row throws, as it does when no row matches, the stack trace is printed and null
     * is returned.
     */
    public PushNotification findNotification(int postId, int type) {
        PushNotification notification = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("NotificationManager", new String[]{"pId", "type", "number", "nid"},
                "pId = " + postId + " AND type = " + type, null, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int pidIndex = cursor.getColumnIndex("pId");
                int typeIndex = cursor.getColumnIndex("type");
                int numberIndex = cursor.getColumnIndex("number");
                int nidIndex = cursor.getColumnIndex("nid");
                int pid = cursor.getInt(pidIndex);
                int ttype = cursor.getInt(typeIndex);
                int number = cursor.getInt(numberIndex);
                int nid = cursor.getInt(nidIndex);

                notification = new PushNotification(pid, ttype, number, nid);

            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return notification;
    }

    /**
     * Removes every row with this pId, whatever its type.
     */
    public void deleteByPid(int pid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("NotificationManager", "pId=" + pid, null);
    }

    /**
     * Adds a new row on each call; since the table has no key, inserting the same notification
     * twice stores two rows.
     */
    public void insertNotification(PushNotification notification) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pId", notification.getPostId());
        values.put("type", notification.getType());
        values.put("number", notification.getNumber());
        values.put("nid", notification.getNotificationId());
        db.insert("NotificationManager", null, values);
    }

    /**
     * Rewrites all four columns of every row whose nid equals the notification's id and returns
     * how many rows changed, which is 0 when none has that nid.
     */
    public int updateNotification(PushNotification notification) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pId", notification.getPostId());
        values.put("type", notification.getType());
        values.put("number", notification.getNumber());
        values.put("nid", notification.getNotificationId());
        return db.update("NotificationManager", values, "nid=" + notification.getNotificationId(), null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NotificationManager(pId INTEGER,type INTEGER,number INTEGER,nid INTEGER)");
    }


    /**
     * Drops the old table, and its rows with it, and recreates it through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS NotificationManager");
        onCreate(db);
    }
}
