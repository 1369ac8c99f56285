// Stand-in for the maker's RecyclerView fork interface (androidx.recyclerview.widget.IVivoHelper): a
// snap helper that tells the velocity of the last page fling, used for the spring-back after it.
package androidx.recyclerview.widget;

public interface IVivoHelper {
    /** Velocity (px/s) of the last fling, 0 before any fling. */
    float getVPInterpolatorVel();
}
