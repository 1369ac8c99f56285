// Stand-in for the spring-kit library's FlingSnapHelper (com.vivo.springkit.snap): snaps a list to an
// item after a fling and remembers the fling velocity, which getLastFlingVelocity() returns (px/s, 0
// before a fling) for the spring-back that follows.
package com.vivo.springkit.snap;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class FlingSnapHelper extends LinearSnapHelper {
    private float lastVelocity;

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        lastVelocity = layoutManager.canScrollVertically() ? velocityY : velocityX;
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    public float getLastFlingVelocity() {
        return lastVelocity;
    }
}
