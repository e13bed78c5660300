/*
 * Tests miPosicion. For a GPS fix near Zaragoza it should title the screen with that province and
 * list its levels. Cases cover the default data, values from AppTestBase.week, no week, and a
 * short points table, plus the permission, GPS-off and offline paths. Each fix is set as
 * ShadowLocationManager's last known location before the screen opens.
 */
package com.velbelio.rea;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MiPosicionTest extends AppTestBase {

    /**
     * Grants both location permissions, switches the GPS provider on or off, and returns the
     * shadow so that a fix can be set on it.
     */
    private static ShadowLocationManager gps(boolean on) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return locations;
    }

    /**
     * 41.6, -0.9 lies near Zaragoza, province index 51. The fix is stamped with the current time.
     */
    private static miPosicion openNearZaragoza() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.6);
        fix.setLongitude(-0.9);
        fix.setTime(System.currentTimeMillis());
        gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return open(miPosicion.class, 0);
    }

    @Test
    public void titlesTheNearestProvinceAndListsItsLevels() {
        // MainActivity fills datos first. The last test shows that without this the screen lists
        // nothing.
        Robolectric.buildActivity(MainActivity.class).setup();

        miPosicion screen = openNearZaragoza();

        assertEquals("Zaragoza", screen.getSupportActionBar().getTitle());
        assertEquals("Fecha: 14/12/2026 - 20/12/2026", text(screen, R.id.fecha));
        List<CharSequence> rows = rows(screen);
        // 15 particles, each with a name row and a levels row; particle 8 therefore sits at rows
        // 16 and 17.
        assertEquals(30, rows.size());
        assertEquals("Gramíneas", rows.get(16).toString());
        // Particle k's previous value is at column 2k and its current value at 2k+1. For province
        // 51, particle 8, those are 51*30+16 and 51*30+17.
        assertEquals("Nivel Actual: " + app().datos.get(51 * 30 + 17) + " \nNivel Anterior: " + app().datos.get(51 * 30 + 16) + " ",
                rows.get(17).toString());
        assertEquals("#FF0000", colour(rows.get(17), "Nivel Actual:"));
    }

    @Test
    public void readsEveryParticleOfTheNearestProvinceAndColoursTheLevels() {
        // Province 51 gets levels 0 to 3 for particles 0 to 3. Every other value is its
        // placeholder name, which row 29 shows for particle 14.
        week((p, k) -> p == 51 && k < 4 ? k : -1);

        List<CharSequence> rows = rows(openNearZaragoza());

        assertEquals("Nivel Actual: P51K14actual \nNivel Anterior: P51K14anterior ", rows.get(29).toString());
        assertLevelColours(rows);
    }

    @Test
    public void namesNoProvinceWithoutAllThePointsAndListsNoLevelsWithoutTheWeek() throws Exception {
        assertEquals(0, rows(openNearZaragoza()).size());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The points table's second line has one number instead of two. The screen then keeps its
        // default title and lists nothing.
        serveTables("Ig6alWQhgYBh5Nf9XaQs8S8a", "-8.4\t43.37\n-2.67\n");
        miPosicion screen = openNearZaragoza();

        assertEquals("Mi posición", screen.getSupportActionBar().getTitle());
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void asksForTheLocationPermissionAndGoesBackWhenDenied() {
        miPosicion screen = open(miPosicion.class, 0);

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // The denial is delivered by hand. The screen should then start MainActivity and finish.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersTheLocationSettingsWhenTheGpsIsOff() {
        gps(false);
        miPosicion screen = open(miPosicion.class, 0);

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("El GPS está deshabilitado, ¿Quieres activarlo?", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The positive button should open the location source settings.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheScreenWithoutNetworkDoesNotCrash() {
        offline();

        // Runs the full lifecycle to destroy with no network; the test passes if nothing throws.
        Robolectric.buildActivity(miPosicion.class).setup().pause().stop().destroy();
    }
}
