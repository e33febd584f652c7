package app.media.picker.data.comparator;

import java.util.Comparator;

import app.media.picker.data.model.MediaGroup;

/** 条目多的分组在前 */
public class MediaGroupComparator implements Comparator<MediaGroup> {
    @Override
    public int compare(MediaGroup a, MediaGroup b) {
        return Integer.compare(b.items.size(), a.items.size());
    }
}
