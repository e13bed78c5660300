package com.velbelio.rea.listas;

/**
 * An entry of the sectioned lists: a section header or a row, each with its text.
 */
public abstract class Item {

    private final String texto;

    Item(String texto) {
        this.texto = texto;
    }

    public String getTexto() {
        return texto;
    }

    public boolean isSection() {
        return false;
    }
}
