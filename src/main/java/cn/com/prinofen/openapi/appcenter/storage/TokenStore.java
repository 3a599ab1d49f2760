/*
 * Wraps a SQLite database named authorizations that holds one tokens table with app id, user id,
 * access token, expiry time and refresh token columns. open must be called before insertToken,
 * queryByAppId or updateToken, because they use the database field it sets, and close closes the
 * helper's database. TokenDbHelper creates the table on first open and, when the version changes,
 * drops and recreates it, which discards every stored token.
 */
package cn.com.prinofen.openapi.appcenter.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TokenStore {
    private final Context context;

    private TokenDbHelper dbHelper;
    private SQLiteDatabase database;

    public TokenStore(Context context) {
        this.context = context;
        dbHelper = new TokenDbHelper(this.context);
    }

    /**
     * Can throw when the database cannot be opened; on the very first open the helper's onCreate
     * builds the table.
     */
    public TokenStore open() throws SQLException {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertToken(String appid, String uid, String accessToken, String invalidTime, String refreshToken) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("appid", appid);
        initialValues.put("userid", uid);
        initialValues.put("token", accessToken);
        initialValues.put("time", invalidTime);
        initialValues.put("refreshtoken", refreshToken);
        // Returns the new row id, or -1 when the insert fails.
        return database.insert("tokens", null, initialValues);
    }

    public Cursor queryByAppId(String appId) {
        // All columns are selected and _id differs per row, so the distinct flag never merges
        // rows; the caller must close the returned cursor.
        return database.query(true, "tokens", null, "appid=?", new String[] { appId }, null, null, null, null);
    }

    public boolean updateToken(String appId, String uid, String accessToken, String invalidTime, String refreshtoken) {
        ContentValues args = new ContentValues();
        if (!("" == appId)) {
            args.put("appid", appId);
        }
        args.put("userid", uid);
        args.put("token", accessToken);
        args.put("time", invalidTime);
        args.put("refreshtoken", refreshtoken);

        // 更新条件 appid=appId
        return database.update("tokens", args, "appid=?", new String[] { appId }) > 0;
    }

    private static class TokenDbHelper extends SQLiteOpenHelper {

        TokenDbHelper(Context context) {
            // Version 1; raising this number makes onUpgrade drop and rebuild the table.
            super(context, "authorizations", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The time column stores the absolute expiry in milliseconds as text.
            db.execSQL("create table tokens (_id integer primary key autoincrement, appid text , userid text , token text , time text , refreshtoken text );");
        }

        // 数据库版本变化时删除旧表并重建
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS tokens");
            onCreate(db);
        }
    }
}
