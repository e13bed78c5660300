package com.velbelio.rea.listas;

/**
 * A row of a list; numero is its place among the rows that the screen builds.
 */
public class ListaPrevision extends Item {

    public ListaPrevision(int numero, String texto) {
        super(texto);
    }
}
