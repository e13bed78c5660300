package com.velbelio.rea.adapter;

import android.content.Context;

import com.velbelio.rea.R;
import com.velbelio.rea.listas.Item;

import java.util.ArrayList;

/**
 * The list of prevision: headers and plain "title: value" rows, rows in lista_prevision.
 */
public class listaPrevisionAdapter extends listaAdapter {

    public listaPrevisionAdapter(Context context, ArrayList<Item> items) {
        super(context, items, R.layout.lista_prevision, false);
    }
}
