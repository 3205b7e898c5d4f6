// Stand-in for androidx.lifecycle's LifecycleOwner (served as an AAR only): the owner (an activity) that
// camera use cases are bound to. Nothing here asks it for its Lifecycle.
package androidx.lifecycle;

public interface LifecycleOwner {
}
