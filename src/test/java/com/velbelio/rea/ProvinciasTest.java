package com.velbelio.rea;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ProvinciasTest extends AppTestBase {

    @Test
    public void theListNamesTheProvincesAndATapOpensTheTappedOne() {
        Robolectric.buildActivity(MainActivity.class).setup();
        tablaProvincias table = open(tablaProvincias.class, 0);

        List<CharSequence> names = rows(table);
        assertEquals(52, names.size());
        assertEquals("A Coruña", names.get(0).toString());
        assertEquals("Zaragoza", names.get(51).toString());
        Intent next = tapRow(table, 15);
        assertEquals(provincias.class.getName(), next.getComponent().getClassName());
        assertEquals(15, next.getIntExtra("numero", -1));
        provincias shown = Robolectric.buildActivity(provincias.class, next).setup().get();
        assertEquals(names.get(15), shown.getSupportActionBar().getTitle());
    }

    @Test
    public void showsEachParticleFromTheWeekThenTheProvinceTableOnRefresh() {
        Robolectric.buildActivity(MainActivity.class).setup();
        provincias screen = open(provincias.class, 15);

        assertEquals("Córdoba", screen.getSupportActionBar().getTitle());
        assertEquals("Fecha: 14/12/2026 - 20/12/2026", text(screen, R.id.fecha));
        List<CharSequence> rows = rows(screen);
        assertEquals(30, rows.size());
        assertEquals("Abedul", rows.get(0).toString());
        assertEquals("Gramíneas", rows.get(16).toString());
        assertEquals("Robles, Encinas y Alcornoques", rows.get(28).toString());
        assertEquals("Nivel Actual: ALTO \nNivel Anterior: ALTO", rows.get(17).toString());

        tap(screen, R.id.actualizar);

        // Córdoba's row "17" of the province table, columns 17 and 18.
        assertEquals("Nivel Actual: MEDIO \nNivel Anterior: MEDIO", rows(screen).get(17).toString());
    }

    @Test
    public void readsEveryParticleOfItsProvinceAndColoursTheLevels() {
        week((p, k) -> p == 51 && k < 4 ? k : -1);

        List<CharSequence> rows = rows(open(provincias.class, 51));

        assertEquals("Nivel Actual: P51K14actual \nNivel Anterior: P51K14anterior", rows.get(29).toString());
        assertLevelColours(rows);
    }

    @Test
    public void listsOnlyTheParticlesThatTheWeekOrTheProvinceTableHolds() throws Exception {
        assertEquals(0, rows(open(provincias.class, 15)).size());

        Robolectric.buildActivity(MainActivity.class).setup();
        provincias screen = open(provincias.class, 0);
        serveTables("a9cy4eikD5Iib694Moy5YtUn", "Provincia\t07/12/2026\t14/12/2026\nBAJO\tMEDIO\tALTO\n");
        tap(screen, R.id.actualizar);

        assertEquals("[Abedul, Nivel Actual: MEDIO \nNivel Anterior: BAJO]", rows(screen).toString());
    }
}
