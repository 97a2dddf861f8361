/*
 * Adapts a list of SpinnerItemBean to a spinner. The closed spinner shows an entry's name in one
 * layout, and the dropdown shows every name in a checkable row ticked by that entry's selected
 * flag. The list reference is kept, not copied, so changes made to it show up once
 * notifyDataSetChanged runs. update swaps in another list and refreshes.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.bean.SpinnerItemBean;

import java.util.ArrayList;

/**
 * The related books of the course screen's spinner. It reads the list it is given as it stands,
 * since the screen refills that list in place.
 */
public class MySpinnerAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<SpinnerItemBean> list;

    public MySpinnerAdapter(Context context, ArrayList<SpinnerItemBean> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void update(ArrayList<SpinnerItemBean> list) {
        this.list = list;
        // Redraws both the closed view and an open dropdown from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id stays stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused, and only its text is reset.
            convertView = mLayoutInflater.inflate(R.layout.spinner_item_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.spinner_checked_text, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.text);
        text.setText(list.get(position).getName());
        // The tick follows each entry's isSelected, so several entries or none can be ticked; the
        // adapter doesn't pick one itself.
        text.setChecked(list.get(position).getIsSelected());
        return convertView;
    }
}
