/*
 * Keeps per-gid off-sale flags in the lotteryoffsale table. saveOffsale replaces the table on a
 * single-thread executor and announces the change by broadcast, and getOffsaleGids reads it back
 * synchronously as the gids whose flag is set. LotteryDescControl reads this list each time it
 * builds its lists, so a save shows up on the first load after the queued task has run.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.LotteryOffsaleItem;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LotteryOffsaleControl extends DatabaseControl{

    private static LotteryOffsaleControl instance;

    protected LotteryOffsaleControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Lazily created singleton on the application context; the same executor is passed to
     * DatabaseHelper and to the control.
     */
    public static LotteryOffsaleControl getInstance(Context context){
        if(instance == null){
            Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());

            context = context.getApplicationContext();
            SQLiteOpenHelper helper = DatabaseHelper.getInstance(context, "LormeVio.db",
                    22, exe);

            instance = new LotteryOffsaleControl(context, exe, helper);
        }

        return instance;
    }

    /**
     * Queues the replacement and returns false at once, so the return value says nothing about
     * whether the write worked. A null or empty list still clears the table.
     */
    public boolean saveOffsale(final ArrayList<LotteryOffsaleItem> items){
        execute(new DatabaseTask() {
            @Override
            protected boolean doInDatabase(SQLiteDatabase db) {

                db.delete(LotteryOffsaleTable.TABLE_NAME, null, null);

                if(items != null && items.size() > 0){
                    // One ContentValues is reused; each put overwrites gid and isoffsale, so every
                    // insert carries only the current item.
                    ContentValues values = new ContentValues();
                    for(LotteryOffsaleItem item : items){
                        values.put(LotteryOffsaleTable.gid.name(), item.getGid());
                        values.put(LotteryOffsaleTable.isoffsale.name(), item.isOffsale());
                        db.insertOrThrow(LotteryOffsaleTable.TABLE_NAME, null, values);
                    }
                }

                DatabaseControl.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_DATA"));

                return true;
            }
        });

        return false;
    }

    /**
     * 获取停售彩种
     * @return 停售彩种的gid集合
     */
    public ArrayList<String> getOffsaleGids(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(LotteryOffsaleTable.TABLE_NAME,
                new String[]{LotteryOffsaleTable.gid.name(), LotteryOffsaleTable.isoffsale.name()},
                null, null, null, null, null);

        ArrayList<String> list = null;

        if(cursor != null) {
            list = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The boolean written by saveOffsale is read back as an integer, and any non-zero
                // value counts as off sale.
                if (cursor.getInt(cursor.getColumnIndex(LotteryOffsaleTable.isoffsale.name())) != 0) {
                    list.add(cursor.getString(cursor.getColumnIndex(LotteryOffsaleTable.gid.name())));
                }
            }
            cursor.close();
        }

        // Null only when the query gave no cursor; otherwise a list that may be empty.
        return list;
    }

    public static enum LotteryOffsaleTable {
        _id, gid, isoffsale;

        static final String TABLE_NAME = "lotteryoffsale";
    }
}
