package com.velbelio.rea.listas;

/**
 * A section header; its text is the section's title.
 */
public class SectionItem extends Item {

    public SectionItem(String titulo) {
        super(titulo);
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
