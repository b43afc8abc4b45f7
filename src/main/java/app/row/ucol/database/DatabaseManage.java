package app.row.ucol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.row.ucol.model.Comments;
import app.row.ucol.model.Images;
import app.row.ucol.model.Notes;
import app.row.ucol.model.RowUnit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's store of units, notes, their images and comments. Each table's columns are named as
 * the fields of its model, so rows are read and written through Gson.
 */
public class DatabaseManage extends SQLiteOpenHelper {
    public static final String TABLE_NOTES = "notes";
    public static final String TABLE_IMAGES = "images";
    private static final String IMAGE_COLUMNS = "(localid TEXT, imageid TEXT, noteid TEXT, localnoteid TEXT, userid TEXT, file TEXT, imagepath TEXT, unix_updated_on TEXT, isupdate TEXT)";
    private final Gson gson = new Gson();

    public DatabaseManage(Context context) {
        super(context, "eitrow.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE units (id TEXT PRIMARY KEY, title TEXT, description TEXT, status TEXT, unix_updated_on TEXT)");
        db.execSQL("CREATE TABLE subunits (id TEXT PRIMARY KEY, unitid TEXT, title TEXT, webview TEXT)");
        db.execSQL("CREATE TABLE notes (localid TEXT PRIMARY KEY, id TEXT, userid TEXT, taskid INTEGER, unitid TEXT, subunitid TEXT, title TEXT, date TEXT, location TEXT, hours TEXT, details TEXT, status TEXT, noti_count TEXT, local_time INTEGER, isupdate TEXT)");
        db.execSQL("CREATE TABLE images " + IMAGE_COLUMNS);
        // Images removed from a note, kept until the server is told of the deletion.
        db.execSQL("CREATE TABLE images_delete " + IMAGE_COLUMNS);
        db.execSQL("CREATE TABLE comments (id TEXT PRIMARY KEY, noteid TEXT, comment TEXT, date TEXT, isread TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(model).getAsJsonObject().entrySet())
            values.put(field.getKey(), field.getValue().getAsString());
        return values;
    }

    private <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                list.add(gson.fromJson(row, type));
            }
        }
        return list;
    }

    /**
     * A null id matches no row.
     */
    private static String key(String id) {
        return id == null ? "" : id;
    }

    /**
     * Every unit in the order stored, each with its sub-units.
     */
    public List<RowUnit> getUnites() {
        List<RowUnit> units = query(RowUnit.class, "SELECT * FROM units ORDER BY rowid");
        for (RowUnit unit : units)
            unit.setRowSubUnits(query(RowUnit.RowSubUnit.class, "SELECT * FROM subunits WHERE unitid = ? ORDER BY rowid", unit.getId()));
        return units;
    }

    /**
     * Stores the unit, replacing the stored one with the same id.
     */
    public void addUnits(RowUnit rowUnit) {
        getWritableDatabase().insertWithOnConflict("units", null, values(rowUnit), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the sub-unit, replacing the stored one with the same id.
     */
    public void addSubUnits(RowUnit.RowSubUnit rowSubUnit) {
        getWritableDatabase().insertWithOnConflict("subunits", null, values(rowSubUnit), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<RowUnit.RowSubUnit> getSubUnites() {
        return query(RowUnit.RowSubUnit.class, "SELECT * FROM subunits ORDER BY rowid");
    }

    public String getUniteTitle(String unitid) {
        for (RowUnit unit : query(RowUnit.class, "SELECT * FROM units WHERE id = ?", key(unitid)))
            return unit.getTitle();
        return "";
    }

    /**
     * Updates the note stored under its localid in place, or adds it when there is none.
     */
    public void addNotes(Notes notes) {
        ContentValues values = values(notes);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_NOTES, values, "localid = ?", new String[]{key(notes.getLocalid())}) == 0)
            db.insert(TABLE_NOTES, null, values);
    }

    /**
     * A sub-unit's notes, oldest date first (NotesListActivity reverses them).
     */
    public List<Notes> getAllNotes(String subunitid) {
        return query(Notes.class, "SELECT * FROM notes WHERE subunitid = ? ORDER BY date, rowid", key(subunitid));
    }

    /**
     * A unit's notes, oldest date first.
     */
    public List<Notes> getAllNotesByUnitId(String unitid) {
        return query(Notes.class, "SELECT * FROM notes WHERE unitid = ? ORDER BY date, rowid", key(unitid));
    }

    /**
     * The stored version of the note with the same localid, or the given note when none is stored.
     */
    public Notes getNotebyId(Notes notes) {
        for (Notes stored : query(Notes.class, "SELECT * FROM notes WHERE localid = ?", key(notes.getLocalid())))
            return stored;
        return notes;
    }

    public List<Images> getAllImages(Notes notes) {
        return query(Images.class, "SELECT * FROM images WHERE localnoteid = ? OR noteid = ? ORDER BY rowid", key(notes.getLocalid()), key(notes.getId()));
    }

    public void addImages(Images images) {
        getWritableDatabase().insert(TABLE_IMAGES, null, values(images));
    }

    public void addImagesForDelete(Images images) {
        getWritableDatabase().insert("images_delete", null, values(images));
    }

    public void deleteImage(Images images) {
        getWritableDatabase().delete(TABLE_IMAGES, "localid = ? OR imageid = ?", new String[]{key(images.getLocalid()), key(images.getImageid())});
    }

    /**
     * The comments on the note with this server id; a note made on this device has none.
     */
    public List<Comments> getAllComments(String noteId) {
        return query(Comments.class, "SELECT * FROM comments WHERE noteid = ? ORDER BY rowid", key(noteId));
    }

    public void readComments(String noteId) {
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        getWritableDatabase().update("comments", values, "noteid = ?", new String[]{key(noteId)});
    }

    public boolean isLocalIdStored(String table, String localid) {
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM " + table + " WHERE localid = ?", new String[]{localid}) > 0;
    }
}
