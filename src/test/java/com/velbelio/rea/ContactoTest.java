/*
 * Checks the contact screen: its opening text, the marker and camera the map fragment reports as
 * text, and that the mail button starts a chooser wrapping an ACTION_SEND intent to one address.
 */
package com.velbelio.rea;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactoTest extends AppTestBase {

    @Test
    public void showsTheContactTheMapMarkerAndSendsMail() {
        contacto screen = open(contacto.class, 0);

        assertTrue(text(screen, R.id.texto_contacto).startsWith("Dpto. Ejemplo\n"));
        // Under test the map fragment's view is a TextView, which states the marker and camera it
        // was given.
        String map = ((TextView) screen.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertEquals("Marker REA at 37.91342,-4.718198\nCamera at 37.91342,-4.718198, zoom 14.0", map);

        tap(screen, R.id.boton_correo);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"contacto@polen.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
