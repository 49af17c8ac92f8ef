/*
 * Adapts a list of Realm objects to one-line rows, taking each row's text by reflection from the
 * field named at construction. setData replaces the whole list and redraws. Rows reuse convertView
 * when one is offered.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

/**
 * Shows each stored item as one line: the value of its field named by textField.
 */
public class BaseRealmAdapter<T extends RealmObject> extends BaseAdapter {
    protected final Context mContext;
    private final String mTextField;
    private List<T> mItems = new ArrayList<>();

    public BaseRealmAdapter(Context context, String textField) {
        mContext = context;
        mTextField = textField;
    }

    public void setData(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse assumes convertView is a simple_list_item_1 row, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getText(getItem(position)));
        return view;
    }

    protected CharSequence getText(T item) {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses.
            Field field = item.getClass().getDeclaredField(mTextField);
            field.setAccessible(true);
            // A null value shows as the text null. A missing field becomes an
            // IllegalStateException.
            return String.valueOf(field.get(item));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
