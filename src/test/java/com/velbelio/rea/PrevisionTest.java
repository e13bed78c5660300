package com.velbelio.rea;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PrevisionTest extends AppTestBase {

    private static final List<String> FORECAST = Arrays.asList("Resumen", "Se esperan niveles bajos en el norte y medios en el sur.",
            "Zona norte", "Ciprés: MEDIO", "Olivo: BAJO", "Gramíneas: BAJO",
            "Zona sur", "Ciprés: ALTO", "Olivo: MEDIO", "Gramíneas: BAJO");

    @Test
    public void showsTheDateAndTheThreeSections() {
        prevision screen = open(prevision.class, 0);

        assertEquals("Previsión hasta el 21/12/2026", text(screen, R.id.fecha));
        assertEquals(FORECAST.toString(), rows(screen).toString());
    }

    @Test
    public void anEmptyOrAShortAnswerKeepsTheDateAndTheSections() throws Exception {
        prevision screen = open(prevision.class, 0);
        serveTables();

        tap(screen, R.id.actualizar);

        assertEquals("Previsión hasta el 21/12/2026", text(screen, R.id.fecha));
        assertEquals(FORECAST.toString(), rows(screen).toString());

        serveTables("jX5Huqi6LIohWv1Cza6No0cD", "Previsión\t21/12/2026\nResumen\tOtro texto.\nTipo\tCiprés\tOlivo\tGramíneas\n"
                + "Zona norte\tMEDIO\tBAJO\tBAJO\nZona sur\tALTO\tMEDIO\n");
        tap(screen, R.id.actualizar);

        assertEquals(FORECAST.toString(), rows(screen).toString());
    }
}
