/*
 * Checks navigation across the app. Every screen's options menu has six items, and each item and
 * Up start the expected screen. MainActivity's five buttons open theirs. Offline, every screen
 * shows the same connection notice and nothing reaches datos.
 */
package com.velbelio.rea;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    /**
     * The nine screens walked by the menu and offline tests.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class, tablaParticulas.class,
            tablaProvincias.class, particulas.class, provincias.class, prevision.class, mapa.class, miPosicion.class, contacto.class);

    @Test
    public void theMenuAndUpOpenTheScreenEachItemNames() {
        // Seven ids for six menu items. clickMenuItem passes any id to onOptionsItemSelected, so
        // android.R.id.home, the Up button, can be tested too.
        int[] items = {R.id.menuProvincias, R.id.menuParticulas, R.id.menuPrevision, R.id.menuMapa, R.id.menuContacto, R.id.menuInfo,
                android.R.id.home};
        Class<?>[] opened = {tablaProvincias.class, tablaParticulas.class, prevision.class, mapa.class, miPosicion.class, contacto.class,
                MainActivity.class};
        // Fills datos before the screens open.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, 0);
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            assertEquals(screen.getSimpleName(), 6, menu.size());
            ShadowActivity shown = shadowOf(activity);
            for (int i = 0; i < items.length; i++) {
                assertTrue(shown.clickMenuItem(items[i]));
                // getNextStartedActivity removes the intent it returns, so each item is checked
                // against its own launch.
                assertEquals(screen.getSimpleName() + " item " + i, opened[i].getName(),
                        shown.getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void theFiveButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.imageButtonProvincias, R.id.imageButtonParticulas, R.id.imageButtonPrevision, R.id.imageButtonMapa,
                R.id.imageButtonContacto};
        Class<?>[] opened = {tablaProvincias.class, tablaParticulas.class, prevision.class, mapa.class, miPosicion.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void everyScreenWithoutNetworkShowsTheOfflineNotice() {
        offline();
        for (Class<? extends Activity> screen : SCREENS) {
            // Resetting makes the latest alert this screen's, not one left by the previous screen.
            ShadowAlertDialog.reset();
            open(screen, 0);
            ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(screen.getSimpleName(), "Conexión", notice.getTitle().toString());
            assertEquals("La conexión a Internet parece estar desactivada", notice.getMessage().toString());
        }
        assertTrue(app().datos.isEmpty());
    }
}
