// Stand-in for the system's media store, which Robolectric lacks. Register it for authority "media"
// with Robolectric.setupContentProvider. One table of video rows answers both
// MediaStore.Video.Media.EXTERNAL_CONTENT_URI and MediaStore.Files.getContentUri("external").
// insert fills in, as the real store does, what the file itself tells: name, size, date and bucket;
// delete removes the files of the rows it deletes.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        File folder = file.getParentFile();
        putIfAbsent(values, "_display_name", file.getName());
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "date_modified", file.lastModified() / 1000);
        putIfAbsent(values, "bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        putIfAbsent(values, "bucket_display_name", folder.getName());
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) values.put(key, String.valueOf(value));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) new File(rows.getString(0)).delete();
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
