package com.velbelio.rea.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbelio.rea.R;
import com.velbelio.rea.listas.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list: headers in list_header, rows in lista with their span markup shown styled.
 * The other adapters of this package change only the row layout and show the text as it is.
 */
public class listaAdapter extends ArrayAdapter<Item> {

    private final int fila;
    private final boolean html;

    public listaAdapter(Context context, ArrayList<Item> items) {
        this(context, items, R.layout.lista, true);
    }

    listaAdapter(Context context, List<? extends Item> items, int fila, boolean html) {
        super(context, 0, new ArrayList<Item>(items));
        this.fila = fila;
        this.html = html;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        View v = LayoutInflater.from(getContext()).inflate(item.isSection() ? R.layout.list_header : fila, parent, false);
        if (item.isSection())
            ((TextView) v.findViewById(R.id.list_item_section_text)).setText(item.getTexto());
        else
            ((TextView) v.findViewById(R.id.label)).setText(html ? Html.fromHtml(item.getTexto()) : item.getTexto());
        return v;
    }
}
