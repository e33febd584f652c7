// Stand-in for the renamed Glide (com.dalritra.glide) that no registry serves: called members only.
package vendor.image.loader.manager;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
