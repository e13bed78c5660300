package com.velbelio.rea.adapter;

import android.content.Context;

import com.velbelio.rea.R;
import com.velbelio.rea.listas.ListaTabla;

import java.util.ArrayList;

/**
 * The name lists of tablaParticulas and tablaProvincias: one name a row, in list_tabla.
 */
public class listaTablaAdapter extends listaAdapter {

    public listaTablaAdapter(Context context, ArrayList<ListaTabla> items) {
        super(context, items, R.layout.list_tabla, false);
    }
}
