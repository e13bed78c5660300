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
import java.util.function.IntBinaryOperator;

import dataserver.DataServer;

import static org.junit.Assert.assertEquals;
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

    private static final String[] LEVELS = {"ALTO", "MEDIO", "BAJO", "NULO"};

    /**
     * Fills LoadData.datos as MainActivity does, with "P{p}K{k}anterior" and "P{p}K{k}actual" for
     * province p and particle k, but where level(p, k) gives i from 0 to 3: LEVELS[i] before and
     * LEVELS[3 - i] now.
     */
    static void week(IntBinaryOperator level) {
        for (int p = 0; p < 52; p++)
            for (int k = 0; k < 15; k++) {
                int i = level.applyAsInt(p, k);
                app().datos.add(i >= 0 ? LEVELS[i] : "P" + p + "K" + k + "anterior");
                app().datos.add(i >= 0 ? LEVELS[3 - i] : "P" + p + "K" + k + "actual");
            }
    }

    /** Rows 1, 3, 5 and 7 show the levels that week() put at i = 0..3, each in its colour. */
    static void assertLevelColours(List<CharSequence> rows) {
        String[] colours = {"#FF0000", "#E7C258", "#288946", "#555555"};
        for (int i = 0; i < 4; i++) {
            assertEquals(colours[3 - i], colour(rows.get(2 * i + 1), "Nivel Actual:"));
            assertEquals(colours[i], colour(rows.get(2 * i + 1), "Nivel Anterior:"));
        }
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

    /** Taps row position of the screen's list and returns the intent that the tap starts. */
    static Intent tapRow(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.list_op)).performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
