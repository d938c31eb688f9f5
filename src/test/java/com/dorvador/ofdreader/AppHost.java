/*
 * Starts the app as the launcher would and then plays out each screen it opens. start resolves an
 * intent to an activity, builds it through Robolectric, waits for its background work and saves a
 * PNG of it. follow chains screens by taking the next recorded start intent until none is left or
 * MAX_SCREENS drawings have been made. Both share the shown counter, which also numbers the image
 * files. Every show, including the extra one after the welcome taps, uses one of the ten.
 */
package com.dorvador.ofdreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (run by the README's start command, not by the
 * test run): LaunchActivity from the launcher intent, then every activity the shown screen starts,
 * each named on the console and drawn into target/screens. On the welcome screen it taps what a
 * first user taps (the agreement's accept, the last guide page's open button). Given a file
 * (-Dapp.file=PATH) it then sends that file as a VIEW intent, as a file manager does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final int MAX_SCREENS = 10;
    private final File screens = new File("target/screens");
    private int shown;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage, which Robolectric's device lacks.
        ShadowEnvironment.addExternalDir("storage");
        // Limited to the app's package so the launcher activity is looked up among the app's own
        // screens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity screen = follow(start(launcher));
        String path = System.getProperty("app.file", "");
        if (!path.isEmpty()) {
            File file = new File(path).getAbsoluteFile();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
            // MimeTypeMap gives null for an extension it does not know; the OFD type is then used.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "application/ofd" : type);
            Activity reader = start(view);
            // start returns null when nothing takes the intent, and the last screen then stays the
            // one reached from the launcher.
            if (reader != null) {
                screen = follow(reader);
            }
        }
        System.out.println("[host] last screen: " + screen.getClass().getName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[host] last message: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Shows the screen, then each screen it starts, tapping through the welcome pages. */
    private Activity follow(Activity screen) throws Exception {
        // Ends when no further screen was started, a start fails, or shown reaches the cap.
        while (shown < MAX_SCREENS) {
            if (screen.getClass().getSimpleName().equals("WelcomeActivity")) {
                tapThroughWelcome((FragmentActivity) screen);
            }
            // Each call takes one recorded start, so a screen that starts several activities is
            // followed one step at a time.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return screen;
            }
            Activity started = start(next);
            if (started == null) {
                return screen;
            }
            screen = started;
        }
        return screen;
    }

    private Activity start(Intent intent) throws Exception {
        // Where several screens take the intent (the chooser), the reader is picked.
        ResolveInfo info = null;
        // The first candidate is kept unless a later one is an OfdActivity, which then replaces
        // it.
        for (ResolveInfo candidate : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            if (info == null || candidate.activityInfo.name.endsWith(".OfdActivity")) {
                info = candidate;
            }
        }
        // An intent that already names its component needs no match.
        if (intent.getComponent() == null && info == null) {
            System.out.println("[host] no screen here takes: " + intent);
            return null;
        }
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setComponent(component);
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views exist before
        // settle and show.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        show(activity);
        return activity;
    }

    /** Lets the screen's background work (loading, fonts) finish and post back, as a device would. */
    private static void settle() throws InterruptedException {
        // About three seconds in all: thirty rounds of running posted main-thread work, each
        // followed by a 100 ms pause for other threads, then one last run for what those threads
        // posted.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapThroughWelcome(FragmentActivity welcome) throws Exception {
        for (Fragment f : welcome.getSupportFragmentManager().getFragments()) {
            // Every DialogFragment with a dialog is taken for the agreement, and its confirm
            // button is clicked.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.confirm).performClick();
                System.out.println("[host] tapped: accept the agreement");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = findPager(welcome.getWindow().getDecorView());
        // Jumps straight to the last guide page without the scroll animation, e.g. to index 2 of 3
        // pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        show(welcome);
        welcome.findViewById(R.id.open).performClick();
        System.out.println("[host] tapped: open (last guide page)");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view not yet laid out reports 0, so a 480 by 800 canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The pre-increment numbers files from 01, e.g. 02-WelcomeActivity.png for the second
        // drawing.
        File png = new File(screens, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen: " + activity.getClass().getName() + " -> " + png.getPath());
    }
}
