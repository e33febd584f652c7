// Stand-in for the renamed Glide (com.dorsario.glide) that no registry serves: called members only.
package loader.support.core.util;

import java.util.ArrayList;
import java.util.List;

import loader.support.core.lifecycle.LifecycleRequest;

public final class LifecycleRequestRegistry {
    private static final List<LifecycleRequest> REQUESTS = new ArrayList<>();

    private LifecycleRequestRegistry() {
    }

    /** Every registered request (a copy); the owner argument does not filter. */
    public static synchronized List<LifecycleRequest> getAll(Object owner) {
        return new ArrayList<>(REQUESTS);
    }
}
