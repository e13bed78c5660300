package com.velbelio.rea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dataserver.DataServer;

import static org.robolectric.Shadows.shadowOf;

/** Serves the data server stand-in and runs each AsyncTask's work where it is started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void serve() throws IOException {
        DataServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void sampleData() {
        System.clearProperty("stubs.data");
    }

    static LoadData app() {
        return (LoadData) RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> screen, int numero) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("numero", numero)).setup().get();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Serves from a new data folder from now on; each table is given as its lines. */
    static Path serveTables(String... tagAndLines) throws IOException {
        Path folder = Files.createTempDirectory("datos");
        for (int i = 0; i < tagAndLines.length; i += 2)
            Files.write(folder.resolve(tagAndLines[i] + ".tsv"), tagAndLines[i + 1].getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", folder.toString());
        return folder;
    }

    /** The text that each row of the list shows, as its adapter draws it. */
    static List<CharSequence> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list_op);
        List<CharSequence> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            rows.add(row.getText());
        }
        return rows;
    }

    /** The colour in which a row shows the word after label, as #RRGGBB. */
    static String colour(CharSequence row, String label) {
        int at = row.toString().indexOf(label) + label.length() + 1;
        for (ForegroundColorSpan span : ((Spanned) row).getSpans(at, at + 1, ForegroundColorSpan.class))
            return String.format("#%06X", span.getForegroundColor() & 0xFFFFFF);
        return null;
    }

    /** Taps a view and lets what the tap posts to the main thread run. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
