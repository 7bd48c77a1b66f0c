/*
 * Adapter that feeds option entries to a Spinner, showing each entry's name in a one-text-view
 * row. It also offers helpers to find an entry's position by id and to read a spinner's selected
 * id. Lists cached by SelectItemManager carry a "-1" "请选择" entry at position 0. That entry matches
 * both the fallback position of getPositionById and the "-1" that selectedId returns when nothing
 * is selected.
 */
package com.dravania.shequcsip.phone.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;

import java.util.ArrayList;

/**
 * 下拉框
 */
public class SelectItemAdapter extends BaseAdapter {

    private ArrayList<GetSelectItemResp.GetSelectItemRespData> items;
    private Context context;

    public SelectItemAdapter(Context context, ArrayList<GetSelectItemResp.GetSelectItemRespData> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_spinner_item, null);

            // The holder is tagged on each newly inflated row so that a recycled convertView
            // reuses its looked-up TextView.
            convertView.setTag(holder);
            holder.nameView = (TextView)convertView.findViewById(R.id.text);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        GetSelectItemResp.GetSelectItemRespData data = items.get(position);
        holder.nameView.setText(data.getName());
        holder.id = data.getId();
        return convertView;
    }

    /**
     * Returns the index of the first entry whose id equals id. It returns 0 when id is empty or
     * unmatched, so an unknown value selects the first entry.
     */
    public int getPositionById(String id){

        for(int i = 0;i < items.size();i++){
            GetSelectItemResp.GetSelectItemRespData data = items.get(i);
            if(!TextUtils.isEmpty(id) && id.equals(data.getId())){
                return i;
            }
        }

        return 0;
    }

    /**
     * The id of the spinner's selected item, or "-1" (no choice) while its list has not loaded, or
     * failed to, and it has no item.
     */
    public static String selectedId(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item == null ? "-1" : ((GetSelectItemResp.GetSelectItemRespData) item).getId();
    }

    /**
     * Whether every spinner has its option list, so that it has a selected item.
     */
    public static boolean allLoaded(Spinner... spinners) {
        // With no spinners passed, the loop does nothing and the result is true.
        for (Spinner spinner : spinners) {
            if (spinner.getSelectedItem() == null) {
                return false;
            }
        }
        return true;
    }

    private class ViewHolder {
        private TextView nameView;
        private String id;
    }
}
