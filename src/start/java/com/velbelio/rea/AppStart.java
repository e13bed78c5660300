/*
 * Runs the app once under Robolectric as a JUnit test. It starts DataServer, builds whichever
 * activity the package's launch intent names, and waits for the first dialog to close. It then
 * prints the visible texts and images of the window and saves the window as a PNG. The launcher is
 * looked up through the package manager, so changing the manifest's launcher changes what starts.
 * Native graphics mode makes the decor view draw real pixels into the bitmap.
 */
package com.velbelio.rea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import dataserver.DataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: the host's part under Robolectric. It serves the data server stand-in,
 * launches the activity that the manifest declares as launcher, lets the first load finish,
 * prints what the screen shows and writes the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DataServer.start();
        LoadData app = (LoadData) RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the lookup on the next line needs a non-null intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Polls every 100 ms, at most 300 times (about 30 seconds), while the latest dialog is
        // showing. Idling the main looper lets posted work such as the dismissal run. If no dialog
        // was shown, the loop ends at once.
        for (int i = 0; i < 300 && dialogShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast assumes the launcher is an AppCompatActivity with a support action bar.
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + ", title \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\"");
        System.out.println("LoadData.datos: " + app.datos.size() + " values");
        System.out.println("Dialog showing: " + dialogShowing());
        View window = activity.getWindow().getDecorView();
        print(window, activity);
        // No real window sizes the decor view, so it is measured and laid out at exactly 480×800
        // px, the size of the bitmap it is drawn into.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // there for FileOutputStream to open the file.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/start.png");
    }

    /**
     * Looks only at the most recently created dialog; earlier dialogs are not checked.
     */
    private static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE is skipped along with its whole
     * subtree. TextViews are printed when they hold text, and ImageViews when they have an id,
     * adding whether an AnimationDrawable background is running.
     */
    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Views without an id print with an empty name.
        String name = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
        else if (view instanceof ImageView && !name.isEmpty()) {
            Object background = view.getBackground();
            System.out.println("  " + view.getClass().getSimpleName() + " " + name
                    + (background instanceof AnimationDrawable ? ": animation running " + ((AnimationDrawable) background).isRunning() : ""));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), activity);
    }
}
