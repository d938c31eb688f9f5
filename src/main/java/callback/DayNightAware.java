package callback;

/**
 * A screen or fragment that restyles itself when the app switches between day and night; the
 * application keeps the live ones (OfdReaderApplication.addView) and calls them on a switch.
 */
public interface DayNightAware {
    void applyDayNightTheme();
}
