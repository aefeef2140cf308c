package app.video.list;

import java.io.Serializable;

/**
 * Holds display-ready strings and the row's media-store id only. It is Serializable, so instances
 * can be placed in Intent or Bundle extras.
 */
public class VideoItem implements Serializable {

   public String date, size, path, name, duration, id;

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

}
