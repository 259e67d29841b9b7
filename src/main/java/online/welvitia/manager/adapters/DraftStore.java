/*
 * Keeps event drafts in a local SQLite table named drafts and reads them back. The inner helper
 * creates that table on first open, and drops and recreates it when the version changes. The outer
 * methods query, log and delete rows through the public database field. That field is never
 * assigned in this class, so a caller has to set it, for example from dbHelper, before logDrafts,
 * deleteDraft or getDrafts runs. getDrafts returns only the rows whose api_key matches the
 * signed-in user's key.
 */
package online.welvitia.manager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Draft;

public class DraftStore {

    private static final String TAG = DraftStore.class.getSimpleName();
    /**
     * Name and version are handed to DbHelper; raising the version makes onUpgrade discard every
     * stored draft.
     */
    private String databaseName = "sqlite_welvitia";
    private int databaseVersion = 1;
    Context context;
    /**
     * Shared by every query method here and left null by the constructor, so it must be opened
     * before any of them is called.
     */
    public SQLiteDatabase database;
    public DbHelper dbHelper;

    public DraftStore(Context context) {
        this.context = context;
        // Only builds the helper; SQLiteOpenHelper does not create or open the file until a
        // database is requested from it.
        dbHelper = new DbHelper(context, databaseName, databaseVersion);
    }

    /**
     * Walks every row of drafts regardless of owner and hands each row's thirteen column values to
     * logDraft. On an empty table moveToFirst returns false, so the loop body never runs and only
     * the close happens.
     */
    public void logDrafts() {

        Cursor cursor = database.query("drafts", null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                String id = cursor.getString(cursor.getColumnIndex("id"));
                String apiKey = cursor.getString(cursor.getColumnIndex("api_key"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String venue = cursor.getString(cursor.getColumnIndex("venue"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                String googlePlaceId = cursor.getString(cursor.getColumnIndex("google_place_id"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String startDateTime = cursor.getString(cursor.getColumnIndex("start_datetime"));
                String endDateTime = cursor.getString(cursor.getColumnIndex("end_datetime"));
                String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));

                logDraft(id, apiKey, title, description, venue, location, googlePlaceId,
                        longitude, latitude, startDateTime, endDateTime, categoryId, categoryName);

            } while (cursor.moveToNext());
        }
        // Reached in both the empty and non-empty cases, so the cursor is always released once the
        // query returned one.
        if (cursor != null) cursor.close();
    }

    private void logDraft(String id, String apiKey, String title, String description, String venue,
                          String location, String googlePlaceId, String longitude, String latitude,
                          String startDateTime, String endDateTime, String categoryId,
                          String categoryName) {
        // Joins the fields as label:value pairs separated by " | ", in the same order as the
        // parameters.
        String message = "logDraft: id:" + id + " | apiKey:" + apiKey + " | title:" + title + " | description:" + description + " | venue:" + venue + " | location:" + location + " | googlePlaceId:" + googlePlaceId + " | longitude:" + longitude + " | latitude:" + latitude + " | startDateTime:" + startDateTime + " | endDateTime:" + endDateTime + " | categoryId:" + categoryId + " | categoryName:" + categoryName + " | ";
    }

    /**
     * Removes the row whose id equals the given value, bound through the ? placeholder rather than
     * concatenated into the SQL; an id with no matching row deletes nothing.
     */
    public void deleteDraft(String id) {
        database.delete("drafts",
                "id" + "=?", new String[]{id});

    }

    /**
     * Builds one Draft per row owned by the signed-in account, in the order the query returns
     * them. An empty table, or one with no matching rows, yields an empty list rather than null.
     */
    public ArrayList<Draft> getDrafts() {

        Draft draft;
        ArrayList<Draft> drafts = new ArrayList<>();

        Cursor cursor = database.query("drafts", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The owner key is read first, so rows that don't match are skipped without
                // reading their other columns. A row whose api_key is SQL NULL gives a Java null
                // here, and equals on the user's key returns false for it.
                String ownerApiKey = cursor.getString(cursor.getColumnIndex("api_key"));
                // only drafts of the signed-in account
                if (AppController.getInstance().getDataManager().getUser().apiKey.equals(ownerApiKey)) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String apiKey = cursor.getString(cursor.getColumnIndex("api_key"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String venue = cursor.getString(cursor.getColumnIndex("venue"));
                    String location = cursor.getString(cursor.getColumnIndex("location"));
                    String googlePlaceId = cursor.getString(cursor.getColumnIndex("google_place_id"));
                    String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    String startDateTime = cursor.getString(cursor.getColumnIndex("start_datetime"));
                    String endDateTime = cursor.getString(cursor.getColumnIndex("end_datetime"));
                    String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                    String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));

                    // A new Draft for each row; reusing one object would leave every list entry
                    // pointing at the last row's values.
                    draft = new Draft();
                    draft.id = id;
                    draft.apiKey = apiKey;
                    draft.title = title;
                    draft.description = description;
                    draft.venue = venue;
                    draft.location = location;
                    draft.googlePlaceId = googlePlaceId;
                    draft.longitude = longitude;
                    draft.latitude = latitude;
                    draft.startDateTime = startDateTime;
                    draft.endDateTime = endDateTime;
                    draft.categoryId = categoryId;
                    draft.categoryName = categoryName;

                    drafts.add(draft);
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return drafts;
    }

    /**
     * Creates the drafts schema the first time the database file is opened and replaces it on a
     * version change.
     */
    public final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String databaseName, int databaseVersion) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            try {
                // Every column except id is TEXT, so coordinates and date-times come back as
                // strings. AUTOINCREMENT keeps SQLite from handing a deleted draft's id to a new
                // row.
                String sql = "CREATE TABLE drafts (id integer primary key autoincrement," +
                        " api_key TEXT," +
                        " title TEXT," +
                        " description TEXT," +
                        " venue TEXT," +
                        " location TEXT," +
                        " google_place_id TEXT," +
                        " longitude TEXT," +
                        " latitude TEXT," +
                        " start_datetime TEXT," +
                        " end_datetime TEXT," +
                        "category_name TEXT," +
                        " category_id TEXT);";

                database.execSQL(sql);
            } catch (Exception e) {

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Going from any old version to any new one drops the table with all its drafts and
            // rebuilds it through onCreate; IF EXISTS keeps the drop from failing when the table
            // is absent.
            String sql = "DROP TABLE IF EXISTS drafts;";
            try {
                database.execSQL(sql);
                onCreate(database);
            } catch (Exception e) {

            }
        }
    }
}
