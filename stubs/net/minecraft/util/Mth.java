// Stand-in for Minecraft's Mth (the game is not available here): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    public static float lerp(float delta, float a, float b) { return a + delta * (b - a); }
    public static double lerp(double delta, double a, double b) { return a + delta * (b - a); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * Uses exact Math.sin and Math.cos, whereas the real helpers read a precomputed table, so
     * results may differ slightly in the last digits.
     */
    public static float sin(float rad) { return (float) Math.sin(rad); }
    public static float cos(float rad) { return (float) Math.cos(rad); }
    public static float abs(float v) { return Math.abs(v); }
    public static int floor(double v) { return (int) Math.floor(v); }

    /** Angle folded into -180..180. */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float rotLerp(float delta, float a, float b) { return a + delta * wrapDegrees(b - a); }

    public static float approachDegrees(float from, float to, float step) {
        float d = wrapDegrees(to - from);
        return from + clamp(d, -step, step);
    }
}
