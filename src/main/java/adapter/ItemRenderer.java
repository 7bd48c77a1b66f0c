/*
 * Callback that builds or refills one row view from its position and item.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的绘制
 */
public interface ItemRenderer<T> {
    View getView(int position, View convertView, ViewGroup parent, T item, LayoutInflater inflater);
}
