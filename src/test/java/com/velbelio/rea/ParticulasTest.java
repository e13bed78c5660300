/*
 * Tests the particle list and the particle screen. It covers the fifteen names and the tap intent,
 * then per-province rows taken from the week and, after a refresh, from the particle's own table.
 * It also checks level colours and which provinces are listed when data is missing.
 */
package com.velbelio.rea;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ParticulasTest extends AppTestBase {

    @Test
    public void theListNamesTheFifteenParticlesAndATapOpensOne() {
        tablaParticulas table = open(tablaParticulas.class, 0);

        List<CharSequence> names = rows(table);
        assertEquals(15, names.size());
        assertEquals("Abedul", names.get(0).toString());
        assertEquals("Robles, Encinas y Alcornoques", names.get(14).toString());
        // Position 8 is passed as numero, the index that particulas reads.
        Intent next = tapRow(table, 8);
        assertEquals(particulas.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("numero", -1));
    }

    @Test
    public void showsEachProvinceFromTheWeekThenTheParticleTableOnRefresh() {
        Robolectric.buildActivity(MainActivity.class).setup();
        particulas screen = open(particulas.class, 8);

        assertEquals("Gramíneas", screen.getSupportActionBar().getTitle());
        assertEquals("Fecha: 14/12/2026 - 20/12/2026", text(screen, R.id.fecha));
        List<CharSequence> rows = rows(screen);
        // A name row and a levels row for each of the 52 provinces, so province p's levels are at
        // row 2p+1.
        assertEquals(104, rows.size());
        assertEquals("A Coruña", rows.get(0).toString());
        assertEquals("Zaragoza", rows.get(102).toString());
        // Córdoba (15), particle 8: columns 17 and 18 of its week row.
        CharSequence cordoba = rows.get(31);
        // Córdoba is province 15, and 2*15+1 gives row 31. For particle 8, its previous value is
        // at 15*30+16 and its current value at 15*30+17.
        assertEquals("Nivel Actual: " + app().datos.get(15 * 30 + 17) + " \nNivel Anterior: " + app().datos.get(15 * 30 + 16) + " ",
                cordoba.toString());
        assertEquals("Nivel Actual: ALTO \nNivel Anterior: ALTO ", cordoba.toString());

        // The refresh reads the particle's own table instead of datos, and Córdoba's values differ
        // there.
        tap(screen, R.id.actualizar);

        // The particle's own table: Córdoba's row "17".
        CharSequence refreshed = rows(screen).get(31);
        assertEquals("Nivel Actual: BAJO \nNivel Anterior: BAJO ", refreshed.toString());
        assertNotEquals(cordoba.toString(), refreshed.toString());
    }

    @Test
    public void readsItsParticleOfEachProvinceAndColoursTheLevels() {
        // Particle 3 gets levels 0 to 3 in provinces 0 to 3, so rows 1, 3, 5 and 7 carry the four
        // colours. Province 51 keeps its placeholders, at row 103.
        week((p, k) -> k == 3 && p < 4 ? p : -1);

        List<CharSequence> rows = rows(open(particulas.class, 3));

        assertEquals("Nivel Actual: P51K3actual \nNivel Anterior: P51K3anterior ", rows.get(103).toString());
        assertLevelColours(rows);
    }

    @Test
    public void listsOnlyTheProvincesThatTheWeekOrTheParticleTableHolds() throws Exception {
        // With no week and no refresh, there are no province rows.
        assertEquals(0, rows(open(particulas.class, 8)).size());

        Robolectric.buildActivity(MainActivity.class).setup();
        particulas screen = open(particulas.class, 8);
        // The table has a header, one complete row and one row with only one value. Only A
        // Coruña's complete row is listed: MEDIO current, BAJO previous.
        serveTables("RAFJG7Q2nnQ4exo49dQmYp4B", "Provincia\t07/12/2026\t14/12/2026\nBAJO\tMEDIO\nALTO\n");
        tap(screen, R.id.actualizar);

        // The date keeps the week's range, not the table header's dates.
        assertEquals("Fecha: 14/12/2026 - 20/12/2026", text(screen, R.id.fecha));
        assertEquals("[A Coruña, Nivel Actual: MEDIO \nNivel Anterior: BAJO ]", rows(screen).toString());
    }
}
