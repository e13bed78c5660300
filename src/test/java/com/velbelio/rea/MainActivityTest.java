/*
 * Tests MainActivity's first load of the weekly values into LoadData.datos and that a second start
 * adds nothing. It also checks that leaving during the load closes the loading dialog while the
 * load still completes, and that the logo opens the about dialog. AppTestBase runs AsyncTask work
 * inline, so setup returns after the load has finished.
 */
package com.velbelio.rea;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstLoadFillsTheWeekAndShowsTheButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cargando...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        // 52 provinces times 30 values, two for each of 15 particles.
        assertEquals(52 * 30, app().datos.size());
        // Row "2", column "1" first; row "53", column "30" last (stubs/data/YOUR_DS_TAG.tsv).
        assertEquals("BAJO", app().datos.get(0));
        assertEquals("MEDIO", app().datos.get(1));
        // 51 * 30 + 29 is province 51's last value, the 1560th and final entry.
        assertEquals("ALTO", app().datos.get(51 * 30 + 29));
        assertEquals("Provincias", text(main, R.id.textProvincias));
        assertEquals("Partículas", text(main, R.id.textParticulas));
        assertEquals("Previsión", text(main, R.id.textPrevision));
        assertEquals("Mapa", text(main, R.id.textMapa));
        assertEquals("Mi posición", text(main, R.id.textContacto));
        assertTrue(((AnimationDrawable) main.findViewById(R.id.imageView_Animated).getBackground()).isRunning());
    }

    @Test
    public void aSecondStartDoesNotLoadTheWeekAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(52 * 30, app().datos.size());
    }

    @Test
    public void leavingWhileTheWeekLoadsClosesTheLoadingDialog() {
        List<Runnable> download = new ArrayList<>();
        // Replaces AppTestBase's inline executor so the download is only queued, letting the
        // activity be destroyed before it runs.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The queued work runs after destroy and still fills datos.
        download.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52 * 30, app().datos.size());
    }

    @Test
    public void theLogoShowsTheAboutDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.imageButtonLogo).performClick();

        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Rea", about.getTitle().toString());
        assertTrue(about.getMessage().toString().startsWith("El Centro Coordinador Nacional de la Red Española de Aerobiología (REA)"));
    }
}
