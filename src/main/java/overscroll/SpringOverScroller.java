package overscroll;

import android.content.Context;
import android.os.SystemClock;

/**
 * Scroller of the nested-scroll layout, evaluated from the clock whenever it is read. It runs
 * one motion per axis: a decelerating fling, or a spring (tension, friction, unit mass) that pulls
 * the position to its rest point, starting from a displacement (spring back) or from a velocity
 * (fling into the spring). A spring is at rest once both displacement and velocity are below their
 * thresholds.
 */
public class SpringOverScroller {
    private static final double DEFAULT_TENSION = 228.0;
    private static final double DEFAULT_FRICTION = 30.0;
    private static final double DEFAULT_DISPLACEMENT_THRESHOLD = 0.5;
    private static final double DEFAULT_VELOCITY_THRESHOLD = 50.0;
    /** Time constant of the fling deceleration in seconds. */
    private static final double FLING_TIME_CONSTANT = 0.325;

    private double tension = DEFAULT_TENSION;
    private double friction = DEFAULT_FRICTION;
    private double displacementThreshold = DEFAULT_DISPLACEMENT_THRESHOLD;
    private double velocityThreshold = DEFAULT_VELOCITY_THRESHOLD;
    private boolean flingEnabled = true;
    private final Axis x = new Axis();
    private final Axis y = new Axis();

    public SpringOverScroller(Context context) {
    }

    /** One axis: its motion kind, start, target, start velocity and start time. */
    private final class Axis {
        static final int IDLE = 0;
        static final int FLING = 1;
        static final int SPRING = 2;
        int mode = IDLE;
        double start;
        double target;
        double velocity;
        double min = Integer.MIN_VALUE;
        double max = Integer.MAX_VALUE;
        long startTime;

        void fling(int from, int v, int minPos, int maxPos) {
            mode = v == 0 ? IDLE : FLING;
            start = from;
            velocity = v;
            min = minPos;
            max = maxPos;
            startTime = SystemClock.uptimeMillis();
        }

        void spring(double from, double to, double v) {
            mode = SPRING;
            start = from;
            target = to;
            velocity = v;
            startTime = SystemClock.uptimeMillis();
        }

        double elapsed() {
            return (SystemClock.uptimeMillis() - startTime) / 1000.0;
        }

        /** {position, velocity} now. */
        double[] state() {
            double t = elapsed();
            if (mode == FLING) {
                double decay = Math.exp(-t / FLING_TIME_CONSTANT);
                double pos = start + velocity * FLING_TIME_CONSTANT * (1 - decay);
                pos = Math.max(min, Math.min(max, pos));
                return new double[]{pos, velocity * decay};
            }
            if (mode == SPRING) {
                return springState(start - target, velocity, t, target);
            }
            return new double[]{start, 0};
        }

        boolean finished() {
            if (mode == IDLE) {
                return true;
            }
            double[] s = state();
            if (mode == FLING) {
                return Math.abs(s[1]) < velocityThreshold || s[0] <= min || s[0] >= max;
            }
            return Math.abs(s[0] - target) < displacementThreshold && Math.abs(s[1]) < velocityThreshold;
        }
    }

    /** Damped spring x'' = -k x - c x' from displacement a and velocity v, after t seconds. */
    private double[] springState(double a, double v, double t, double target) {
        double omega = Math.sqrt(Math.max(tension, 1e-6));
        double zeta = friction / (2 * omega);
        double pos;
        double vel;
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            double b = (v + zeta * omega * a) / wd;
            double e = Math.exp(-zeta * omega * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            pos = e * (a * cos + b * sin);
            vel = e * ((b * wd - zeta * omega * a) * cos - (a * wd + zeta * omega * b) * sin);
        } else if (zeta == 1) {
            double b = v + omega * a;
            double e = Math.exp(-omega * t);
            pos = (a + b * t) * e;
            vel = (b - omega * (a + b * t)) * e;
        } else {
            double root = omega * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * omega + root;
            double r2 = -zeta * omega - root;
            double c2 = (v - r1 * a) / (r2 - r1);
            double c1 = a - c2;
            pos = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            vel = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        return new double[]{target + pos, vel};
    }

    public void setSpringConfig(double tension, double friction) {
        this.tension = tension > 0 ? tension : DEFAULT_TENSION;
        this.friction = friction >= 0 ? friction : DEFAULT_FRICTION;
    }

    /** When off, a fling stops at its bounds; when on it may run past them to be sprung back. */
    public void setFlingEnabled(boolean enabled) {
        this.flingEnabled = enabled;
    }

    /** Displacement (px) below which a spring counts as at rest. */
    public void setTopBound(double threshold) {
        this.displacementThreshold = threshold;
    }

    /** Velocity (px/s) below which a spring counts as at rest. */
    public void setBottomBound(double threshold) {
        this.velocityThreshold = threshold;
    }

    public void resetDisplacementThreshold() {
        displacementThreshold = DEFAULT_DISPLACEMENT_THRESHOLD;
    }

    public void resetVelocityThreshold() {
        velocityThreshold = DEFAULT_VELOCITY_THRESHOLD;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        if (flingEnabled) {
            // Springs on: the fling may run past its bounds; the caller springs it back.
            x.fling(startX, velocityX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            y.fling(startY, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            x.fling(startX, velocityX, minX, maxX);
            y.fling(startY, velocityY, minY, maxY);
        }
    }

    /** Spring from the displacement back into [min, max]. */
    public boolean springBackY(int start, int min, int max) {
        int target = Math.max(min, Math.min(max, start));
        y.spring(start, target, 0);
        return start != target;
    }

    public boolean springBackX(int start, int min, int max) {
        int target = Math.max(min, Math.min(max, start));
        x.spring(start, target, 0);
        return start != target;
    }

    /** Throws the content from start with the velocity; the spring brings it back to rest. */
    public void flingY(int start, int rest, int velocity) {
        y.spring(start, rest, velocity);
    }

    public void springFlingX(int start, int rest, int velocity) {
        x.spring(start, rest, velocity);
    }

    public void flingViewPagerY(int start, int rest, int velocity) {
        y.spring(start, rest, velocity);
    }

    public void flingViewPagerX(int start, int rest, int velocity) {
        x.spring(start, rest, velocity);
    }

    public int getCurrX() {
        return (int) Math.round(x.state()[0]);
    }

    public int getCurrY() {
        return (int) Math.round(y.state()[0]);
    }

    public float getCurrentVelocityX() {
        return (float) x.state()[1];
    }

    public float getCurrentVelocityY() {
        return (float) y.state()[1];
    }

    public boolean isFinished() {
        return x.finished() && y.finished();
    }

    /** True while a motion is still running (the layout keeps stepping until it ends). */
    public boolean isReachedEdge() {
        return !isFinished();
    }

    public void abortAnimation() {
        x.mode = Axis.IDLE;
        y.mode = Axis.IDLE;
    }
}
