package spring;

/** Conversions between spring descriptions (unit mass). */
public class SpringUtils {

    /** Stiffness k gives the same tension value. */
    public static double stiffnessToTension(double stiffness) {
        return Math.max(0d, stiffness);
    }

    /** Friction for a damping ratio at a tension: c = 2 * ratio * sqrt(k). */
    public static double calcFriction(double dampingRatio, double tension) {
        return 2d * dampingRatio * Math.sqrt(Math.max(0d, tension));
    }
}
