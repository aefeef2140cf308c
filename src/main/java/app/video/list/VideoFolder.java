package app.video.list;

/**
 * One MediaStore video bucket: its name, the path of its newest video, its id and how many videos
 * it holds.
 */
public class VideoFolder {

    public String name, path, bucketId, videoCount;
}
