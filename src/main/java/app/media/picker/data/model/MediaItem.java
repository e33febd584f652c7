package app.media.picker.data.model;

/**
 * 相册中的一张图片或一段视频
 */
public class MediaItem {
    public String path;
    public int bucketId;
    public String bucketName;

    public MediaItem(String path, int bucketId, String bucketName) {
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }
}
