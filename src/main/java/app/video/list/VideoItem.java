package app.video.list;

import java.io.Serializable;

/**
 * Holds display-ready strings only. It is Serializable, so instances can be placed in Intent or
 * Bundle extras.
 */
public class VideoItem implements Serializable {

   public String date, size, path, name, duration;

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

}
