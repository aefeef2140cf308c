/*
 * Queries the MediaStore for the videos in one bucket and turns each row into a VideoItem of
 * display strings. loadVideos filters on BUCKET_ID and picks an ordering from sortType. It then
 * walks the cursor, formatting size as KB, MB or GB, the modified date as yyyy-MM-dd, and duration
 * as mm:ss or hh:mm:ss. The returned list keeps the query's order and is empty when the bucket has
 * no videos.
 */
package app.video.list;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoLoader {

    public final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public List<VideoItem> loadVideos(String bucketId, int sortType) {

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The column order here sets the cursor indexes 0 to 5 read below, so change both
        // together.
        String[] proj1 = {MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION};
        // The bucket id goes in as a bind argument rather than being joined into the SQL, so its
        // characters are matched literally.
        String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
        String[] selectArg = {bucketId};
        // sortType picks the ordering column and direction; unknown values leave the default order
        String sort = null;
        switch (sortType) {
            case 0:
                sort = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                sort = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                sort = MediaStore.Video.VideoColumns.DURATION + " DESC";
                break;
            case 3:
                sort = MediaStore.Video.VideoColumns.DURATION;
                break;
            case 4:
                sort = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                sort = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                sort = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                sort = MediaStore.Video.Media.SIZE;
                break;
        }
        Cursor cursor = contentResolver.query(uri, proj1, selection, selectArg, sort);
        List<VideoItem> videos = new ArrayList<>();
        // The cursor starts before the first row, so the loop visits each row once and does not
        // run for an empty result.
        while (cursor.moveToNext()) {
            VideoItem fo = new VideoItem();
            fo.id = cursor.getString(0);
            String size = cursor.getString(1);
            // SIZE is in bytes.
            double kb = Double.parseDouble(size);
            double mb, gb;
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // FLOOR truncates instead of rounding. 1,048,575 bytes is 1023.999 KB and shows as
            // 1023.99 KB, while 1,572,864 bytes is 1536 KB and shows as 1.5 MB.
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            kb = kb / 1024;
            // Each unit is used while the value stays under 1024 of it; GB is the last step and
            // has no upper limit.
            if (kb < 1024) {
                fo.size = decimalFormat.format(kb) + " KB";
            } else {
                mb = kb / 1024;
                if (mb < 1024) {
                    fo.size = decimalFormat.format(mb) + " MB";
                } else {
                    gb = mb / 1024;
                    fo.size = decimalFormat.format(gb) + " GB";
                }
            }
            String date = cursor.getString(2);
            // DATE_MODIFIED holds seconds since the epoch, so it is multiplied by 1000 for Date.
            long momentInMills = Long.parseLong(date);
            // The date is formatted in the device's default time zone and locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            fo.date = df.format(new Date(momentInMills * 1000));
            fo.path = cursor.getString(3);
            fo.name = cursor.getString(4);
            String durationStr = cursor.getString(5);
            // DURATION is in milliseconds. For example, 3725000 ms gives 01:02:05, and 125000 ms,
            // being under an hour, gives 02:05.
            // Some files have no DURATION in the store; they show as 00:00.
            int millis = durationStr == null ? 0 : Integer.parseInt(durationStr);
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            // Minutes within the hour: total whole minutes minus the whole hours counted in
            // minutes. Seconds on the next line follow the same pattern against whole minutes.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
            if (hours < 1) {
                // %02d pads to two digits. After the subtraction, minutes and seconds always stay
                // below 60.
                fo.duration = String.format("%02d:%02d", minutes, seconds);
            } else {
                fo.duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }

            videos.add(fo);
        }
        // The cursor is closed only after every row has been copied into VideoItems.
        cursor.close();
        return videos;
    }
}
