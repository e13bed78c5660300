/*
 * Reads the stream in 8192-byte blocks into memory, closes it even when a read throws, and decodes
 * all the bytes as UTF-8 at the end, so a character split across two blocks still comes out whole.
 */
package com.velbelio.rea.utilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole download into a String.
 */
public class StreamUtils {

    public static String convertToString(InputStream stream) throws IOException {
        ByteArrayOutputStream contenido = new ByteArrayOutputStream();
        byte[] bloque = new byte[8192];
        int leidos;
        try {
            while ((leidos = stream.read(bloque)) != -1) {
                contenido.write(bloque, 0, leidos);
            }
        } finally {
            stream.close();
        }
        return contenido.toString("UTF-8");
    }
}
