// Stand-in for the renamed Glide (com.dorsario.glide) that no registry serves: called members only.
package loader.support.core.lifecycle;

public interface LifecycleRequest {
    void start();

    void stop();

    void clear();
}
