/*
 * Keeps a list of history strings in one SQLite table, one row per entry, with an autoincrement id
 * that grows with each insert. getHistory returns all _Key values in the order the query yields
 * them; addItem appends and removeItem deletes by exact text. moveToFront rebuilds the list by
 * deleting the whole database file and re-adding each entry, so the moved entry is inserted last
 * with the newest id.
 */
package com.dorteza.animex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {
    private int insertCounter=0;
    private Context context;
    public HistoryDatabase(Context context, String name) {
        // Schema version 2; opening an older version runs onUpgrade, which drops the table and
        // every stored entry.
        super(context, name, null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column 0 is id and column 1 is _Key, which is why getHistory reads index 1.
        String createTableQuery = "create table data (id INTEGER PRIMARY KEY AUTOINCREMENT ,_Key TEXT)";
        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         db.execSQL("DROP TABLE IF EXISTS data");
         onCreate(db);
    }

    public ArrayList<String> getHistory() {
        ArrayList<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cur = db.rawQuery("select * from data", null);
            if (cur.moveToFirst()) {
                do {
                    result.add(cur.getString(1));
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeItem(String item){
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row whose text equals item, so duplicates all go; true when at least one
        // row was deleted.
        int rowCount=db.delete("data", "_Key=?",
                new String[] { item });
        return rowCount > 0;
    }

    public void addItem(String item){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_Key", item);
        db.insert("data", null, values);
        // insertCounter counts inserts over this object's whole life and is never reset; while
        // history reads back empty after an insert and the counter is under 5, the insert is
        // repeated.
        insertCounter=insertCounter+1;
        if(getHistory().size()==0 && insertCounter<5){
            addItem(item);
        }
        db.close();
    }

    public void deleteDatabaseFile(String dataBaseFile) {
        context.deleteDatabase(dataBaseFile);
    }

    /**
     * History is read before the file is deleted, since deletion drops all rows. remove takes only
     * the first matching entry, then the item is re-added at the end and every entry is inserted
     * again in list order.
     */
    public void moveToFront(String item) {
        ArrayList<String> data = getHistory();
        deleteDatabaseFile(getDatabaseName());
        data.remove(item);
        data.add(item);
        for (String it : data){
            addItem(it);
        }
    }
}
