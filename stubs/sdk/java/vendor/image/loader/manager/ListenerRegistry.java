// Stand-in for the renamed Glide (com.dalritra.glide) that no registry serves: called members only.
package vendor.image.loader.manager;

public interface ListenerRegistry {
    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);
}
