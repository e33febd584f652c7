package app.media.picker.data.model;

import java.util.ArrayList;

/**
 * 相册分组
 */
public class MediaGroup {
    public int id;
    public String name;
    public String path;
    public ArrayList<MediaItem> items;

    public MediaGroup(int id, String name, String path, ArrayList<MediaItem> items) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.items = items;
    }
}
