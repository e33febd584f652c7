package app.media.picker.data.comparator;

import java.util.Comparator;

import app.media.picker.data.model.MediaItem;

/** 按路径排序 */
public class MediaItemComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem a, MediaItem b) {
        return String.valueOf(a.path).compareTo(String.valueOf(b.path));
    }
}
