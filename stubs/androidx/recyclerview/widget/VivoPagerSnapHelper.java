// Stand-in for the maker's RecyclerView fork class (androidx.recyclerview.widget.VivoPagerSnapHelper):
// AndroidX's PagerSnapHelper that also remembers the velocity of the last page fling.
package androidx.recyclerview.widget;

public class VivoPagerSnapHelper extends PagerSnapHelper implements IVivoHelper {
    private float lastVelocity;

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        lastVelocity = layoutManager.canScrollVertically() ? velocityY : velocityX;
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    @Override
    public float getVPInterpolatorVel() {
        return lastVelocity;
    }
}
