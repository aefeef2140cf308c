/*
 * Writes zero-filled files under the app's files directory in Movies/<folder> and inserts a row
 * for each into the video content URI, so tests see them through the content resolver. register
 * must run before any add, or no provider answers the "media" authority. bucketOf repeats the
 * provider's bucket_id formula, so a test can name a folder's videos by id.
 */
package com.talvatro.videoplayer;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/** Registers the media-store stand-in and adds small files to it, one folder a bucket. */
public final class Media {

    public static void register() {
        // Binds MediaStoreProvider to the authority the MediaStore URIs use, so inserts and
        // queries on those URIs reach its in-memory table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static File add(String folder, String name, int kb, long modifiedSeconds, Integer durationMs) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // kb * 1024 zero bytes make the size exact, e.g. 1536 KB is 1,572,864 bytes; the provider
        // derives _size from the file length.
        Files.write(file.toPath(), new byte[kb * 1024]);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // Explicit date_modified and duration win over the provider's putIfAbsent defaults; a null
        // durationMs leaves the row's duration null.
        values.put("date_modified", modifiedSeconds);
        values.put("duration", durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public static String bucketOf(File file) {
        // Must match the provider's bucket_id: the hash of the lowercased parent path, as a
        // decimal string.
        return String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
    }
}
