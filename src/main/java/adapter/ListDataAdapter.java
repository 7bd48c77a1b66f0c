/*
 * Keeps rows in an internal list that only clear and addData change, and passes each row to the
 * ItemRenderer together with one inflater built at construction. Passing notify false lets several
 * appends share one refresh: addData(a, false) followed by addData(b, true) redraws once with
 * both.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器，行由ItemRenderer绘制
 */
public class ListDataAdapter<T> extends BaseAdapter {
    private final List<T> rows = new ArrayList<T>();
    private final LayoutInflater inflater;
    private final ItemRenderer<T> renderer;

    public ListDataAdapter(Context context, ItemRenderer<T> renderer) {
        this.inflater = LayoutInflater.from(context);
        this.renderer = renderer;
    }

    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list appends nothing, but the list is still refreshed when notify is true; duplicate
     * items are kept.
     */
    public void addData(List<T> data, boolean notify) {
        if (data != null) {
            rows.addAll(data);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when rows are cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return renderer.getView(position, convertView, parent, rows.get(position), inflater);
    }
}
