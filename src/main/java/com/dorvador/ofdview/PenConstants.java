/*
 * Shared numeric and color constants for stylus drawing, held in an interface so every field is
 * implicitly public, static and final and can be read without an instance. Several fields share a
 * value (MIN_WIDTH, MAX_WIDTH and DEFAULT_WIDTH are all 5; PRESSURE_MIN equals PRESSURE_MAX), so
 * changing one of them leaves its twin unchanged.
 */
package com.dorvador.ofdview;

import android.graphics.Color;

/**
 * 数位笔绘画常量
 */
public interface PenConstants {
    float BASE_SCALE = 1.0f;
    float MIN_SCALE = 1.0f;
    float MIN_WIDTH = 5.0f;
    float MAX_WIDTH = 5.0f;
    float DEFAULT_WIDTH = 5.0f;
    float WIDTH_STEP = 6.0f;

    float ALPHA_HIGH = 0.95f;
    float ALPHA_MID = 0.7f;
    float ALPHA_LOW = 0.7f;
    float ALPHA_TOP = 0.95f;
    float ALPHA_MAX = 0.95f;

    int DEFAULT_PAINT_ID = 22;
    float OVAL_BASE = 20.0f;
    float SIZE_BASE = 7.0f;
    float PRESSURE_MIN = 3.0f;
    float PRESSURE_MAX = 3.0f;
    float VELOCITY_LIMIT = 30.0f;
    float TILT_SCALE = 2.0f;
    float TILT_MAX = 5.0f;
    double DPI_RATIO = 1.524;
    float SPEED_LIMIT = 65.0f;
    float SPEED_SCALE = 1.5f;
    float SPEED_BASE = 9.0f;
    float TIP_WIDTH = 4.0f;
    float TIP_SCALE = 1.0f;
    float MAX_SAMPLE = 1024.0f;
    int TEXTURE_WIDTH = 200;
    int TEXTURE_HEIGHT = 200;
    int DEFAULT_MODE = 0;
    float JITTER_MIN = 0.03f;
    float JITTER_MAX = 0.02f;
    float JITTER_STEP = 0.1f;

    int SAMPLE_COUNT = 8;
    float HALF_SCALE = 0.5f;
    float DOUBLE_SCALE = 2.0f;

    float TAPER_RATIO = 0.353f;
    float INCH_TO_CM = 2.54f;

    int BLACK_COLOR = 0xFF000000;
    int BLACK_COLOR_ALT = 0xFF000000;
    float SPREAD_A = 4.0f;
    float SPREAD_B = 4.0f;
    float SHADOW_A = 15.0f;
    float SHADOW_B = 15.0f;
    float SHADOW_C = 30.0f;
    /**
     * Color.parseColor runs when the interface is first initialized, so touching any field here
     * needs the Android graphics classes loaded; an eight-digit string is read with alpha first.
     */
    int GRAY_COLOR = Color.parseColor("#5C5C5C");
    int BLUE_COLOR = Color.parseColor("#80BF3EFF");
    int BLACK_OVERLAY = Color.parseColor("#FE000000");
    int GRAY_COLOR_ALT = Color.parseColor("#5C5C5C");
    int BLUE_COLOR_ALT = Color.parseColor("#BF3EFF");
    int BLACK_OVERLAY_ALT = Color.parseColor("#FE000000");
    int BLACK_OVERLAY_ALT2 = Color.parseColor("#FE000000");

    // Stroke default size constants
    interface StrokeDefaults {
        float DEFAULT_SIZE = 7.0f;
        float MIN_SIZE = 1.0f;
    }

    interface EstimateDefaults {
        /**
         * Math.pow yields a double, 200 squared, which the cast turns into the int 40000.
         */
        int SAMPLE_LIMIT = (int) Math.pow(200.0, 2.0);
        int SAMPLE_STEP = 2;
        int INITIAL_CAPACITY = 16;
    }
}
