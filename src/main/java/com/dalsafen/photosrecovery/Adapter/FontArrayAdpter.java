/*
 * Backs a single-choice list in which each row is a CheckedTextView showing an item's str, checked
 * when its val flag is true. Tapping a row sets val to true for that row and false for every other
 * item, then redraws the list. getCheckedItemPos reads the choice back from those flags.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dalsafen.photosrecovery.Model.ListData;
import com.dalsafen.photosrecovery.R;

import java.util.ArrayList;

public class FontArrayAdpter extends BaseAdapter {
    ArrayList<ListData> items;
    int checkedPosition = 0;

    public FontArrayAdpter(ArrayList<ListData> items, int checkedPosition) {
        this.items = items;
        this.checkedPosition = checkedPosition;
    }

    public int getCheckedItemPos() {
        // Returns the index of the first item whose val is true, so flags [false, true, false]
        // give 1. When nothing is checked, or the list is empty, it returns 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).val)
                return i;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a row only when there is no recycled view, and keeps its holder in the tag.
        // Both branches rebind text, check state and listener on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_single_choice, parent, false);
            ViewHandler holder = new ViewHandler(convertView);
            SetValue(holder, position);
            convertView.setTag(holder);
        } else {
            ViewHandler holder = (ViewHandler) convertView.getTag();
            SetValue(holder, position);
        }

        return convertView;
    }

    class ViewHandler {
        CheckedTextView textView;

        public ViewHandler(View v) {
            textView = v.findViewById(R.id.text1);
        }
    }

    private void SetValue(final ViewHandler handler, final int position) {
        handler.textView.setText(items.get(position).str);
        handler.textView.setChecked(items.get(position).val);

        // The listener is replaced on each bind, so a recycled row's click acts on the position it
        // now shows rather than the one it was first built for.
        handler.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == position)
                        items.get(i).val = true;
                    else
                        items.get(i).val = false;
                }
                notifyDataSetChanged();
            }
        });

    }
}
