/*
 * Checks mapa's date and list against tables served from a temporary folder, and that the refresh
 * button fetches them again.
 */
package com.velbelio.rea;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;

public class MapaTest extends AppTestBase {

    @Test
    public void showsTheSituationAndARefreshShowsTheNewEntry() throws Exception {
        Path tables = serveTables("NMKL0yvQ9GNsI8XEbSbL3EYa", "Fecha\t14/12/2026\n", "gjQYVxic9d9hYUa33y0WWbXI", "Situación\tNiveles bajos.\n");
        mapa screen = open(mapa.class, 0);
        assertEquals("Fecha: 14/12/2026", text(screen, R.id.fecha));
        assertEquals("[Mapa, Niveles bajos.]", rows(screen).toString());

        // Rewriting the file in the served folder changes what the next fetch returns, with
        // nothing restarted.
        Files.write(tables.resolve("gjQYVxic9d9hYUa33y0WWbXI.tsv"), "Situación\tNiveles altos.\n".getBytes(StandardCharsets.UTF_8));
        tap(screen, R.id.actualizar);

        assertEquals("[Mapa, Niveles altos.]", rows(screen).toString());
    }

    @Test
    public void anEmptyAnswerKeepsTheDateAndLeavesOnlyTheHeader() throws Exception {
        mapa screen = open(mapa.class, 0);
        // With no arguments, serveTables points the server at an empty folder, so the refresh gets
        // nothing and the date from the first load stays.
        serveTables();

        tap(screen, R.id.actualizar);

        assertEquals("Fecha: 14/12/2026 - 20/12/2026", text(screen, R.id.fecha));
        assertEquals("[Mapa]", rows(screen).toString());
    }
}
