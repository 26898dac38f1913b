/*
 * Passes count, items and ids straight to the wrapped ArrayAdapter. Each view that adapter builds,
 * for the closed spinner and for the drop-down list, goes through applyFont before it is returned.
 */
package com.solsadex.android.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A spinner adapter that shows the wrapped adapter's items in the given font, in the spinner and
 * in its drop-down list.
 */
public class FontSpinnerAdapter extends BaseAdapter {

    private final Typeface font;
    private final ArrayAdapter<CharSequence> adapter;

    public FontSpinnerAdapter(Typeface font, ArrayAdapter<CharSequence> adapter) {
        this.font = font;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is handed to the wrapped adapter, so the font is set again on every recycled
        // view.
        return applyFont(adapter.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyFont(adapter.getDropDownView(position, convertView, parent));
    }

    private View applyFont(View view) {
        // Views that are not TextViews, as from a custom item layout, come back unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        }
        return view;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }
}
