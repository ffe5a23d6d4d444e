/*
 * Starts the app from WelcomeActivity against the backend replacement, follows the screens it
 * opens by itself, then reports the final one. Each of 40 rounds runs the main looper and
 * background requests for a while. If the app started an activity in that round, that activity is
 * built and becomes the shown screen. The last screen's visible texts are printed depth-first. Its
 * decor view, with any showing dialog drawn centred over it, is written as a PNG to
 * target/screen.png.
 */
package com.wellatro.child;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.child.ui.guide.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the backend replacement on 127.0.0.1, points the app at it, starts the
 * manifest's launcher activity under Robolectric, follows the activities the app starts by itself, prints the
 * screen shown with its visible texts and draws it to target/screen.png. Host work only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendHarness {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The loop runs all 40 rounds even when nothing new starts, which gives late redirects
        // time to arrive; only the last activity built is reported.
        for (int step = 0; step < 40; step++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started intent without a component, such as an implicit one, names no class to
            // build and is skipped.
            if (next == null || next.getComponent() == null) {
                continue;
            }
            // asSubclass throws if the named class is not an Activity, so the run fails instead of
            // building something else.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + type.getName());
            // The intent is passed to the builder so the new activity sees the extras the app put
            // on it.
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        settle();
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        for (String text : texts(root, new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        // A view that was never laid out has zero width or height, and createBitmap rejects zero,
        // so each side is at least 1 pixel.
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            for (String text : texts(window, new ArrayList<String>())) {
                System.out.println("  " + text);
            }
            // Translating by half the size difference centres the dialog window on the screen
            // bitmap before it is drawn on top.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /** Runs the main looper while the app's background requests come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // idleFor advances the looper clock by 100 ms so delayed posts run. The real sleep
            // lets request threads finish and post their results, giving about half a second over
            // five rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
