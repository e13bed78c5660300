package com.velbelio.rea.listas;

/**
 * A row of a list; numero is its place among the rows that the screen builds.
 */
public class ListaMapa extends Item {

    public ListaMapa(int numero, String texto) {
        super(texto);
    }
}
