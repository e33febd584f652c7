// Stand-in for the renamed Glide (com.dalritra.glide) that no registry serves: called members only.
package vendor.image.loader.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SnapshotHelper {
    private SnapshotHelper() {
    }

    /** A copy to iterate while listeners add or remove themselves. */
    public static <T> List<T> snapshot(Collection<T> other) {
        return new ArrayList<>(other);
    }
}
