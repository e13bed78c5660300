package com.velbelio.rea.adapter;

import android.content.Context;

import com.velbelio.rea.R;
import com.velbelio.rea.listas.Item;

import java.util.ArrayList;

/**
 * The list of mapa: the "Mapa" header and the situation entry, rows in lista_mapa.
 */
public class listaMapaAdapter extends listaAdapter {

    public listaMapaAdapter(Context context, ArrayList<Item> items) {
        super(context, items, R.layout.lista_mapa, false);
    }
}
