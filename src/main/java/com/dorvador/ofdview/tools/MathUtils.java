/*
 * Static rounding, clamping and min/max helpers for int and float values, in a class that cannot
 * be instantiated.
 */
package com.dorvador.ofdview.tools;

/**
 * Math helpers for rounding and clamping.
 */
public class MathUtils {
    private static final double ROUND_BIAS = 16384d;
    private static final double ROUND_UP_BIAS = 16384.999999999996;
    private static final int ROUND_BIAS_INT = (int) ROUND_BIAS;

    private MathUtils() {
    }

    // The offset keeps the value positive so the int cast truncates towards the floor
    public static int ceilToInt(float f) {
        // For example, 1.2f gives 16386.2, which truncates to 16386, and minus 16384 is 2. Then
        // 2.0f gives 16386.999…, which truncates to 16386, so whole numbers stay unchanged. This
        // holds while the biased sum stays positive, roughly f above -16384.
        return (int) (f + ROUND_UP_BIAS) - ROUND_BIAS_INT;
    }

    /**
     * For example, -1.5f becomes 16382.5, which truncates to 16382, and subtracting 16384 yields
     * -2.
     */
    public static int floorToInt(float f) {
        return (int) (f + ROUND_BIAS) - ROUND_BIAS_INT;
    }

    public static float clampFloat(float x, float min, float max) {
        // Min is tested first, so if min exceeds max every input returns min; a NaN x fails both
        // tests and comes back unchanged.
        if (x <= min) {
            return min;
        }

        if (x >= max) {
            return max;
        }

        return x;
    }

    public static int clampInt(int x, int min, int max) {
        if (x <= min) {
            return min;
        }

        if (x >= max) {
            return max;
        }

        return x;
    }

    public static float maxFloat(float a, float b) {
        // Ties and a NaN b return a.
        if (a < b) {
            return b;
        } else {
            return a;
        }
    }

    public static int maxInt(int a, int b) {
        if (a < b) {
            return b;
        } else {
            return a;
        }
    }

    public static float minFloat(float a, float b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    public static int minInt(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }
}
