/*
 * Opens dialogo with a message extra and checks the alert it shows: the fixed title, the passed
 * message, and that the negative button finishes the activity.
 */
package com.velbelio.rea;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogoTest extends AppTestBase {

    @Test
    public void showsTheMessageAndOkClosesTheScreen() {
        dialogo screen = Robolectric.buildActivity(dialogo.class,
                new Intent(app(), dialogo.class).putExtra("message", "Niveles altos de gramíneas")).setup().get();

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("REA", shadowOf(shown).getTitle().toString());
        assertEquals("Niveles altos de gramíneas", shadowOf(shown).getMessage().toString());
        // The click's effect goes through the main looper, so the looper is idled before
        // isFinishing is checked.
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
