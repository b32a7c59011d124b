/*
 * Shows a list of date strings, one per row, using the platform's simple single-TextView row
 * layout.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//产品出发日期列表, 一行一个日期
public class ProductTimeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setList is called.
     */
    private List<String> list = new ArrayList<>();

    public ProductTimeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the given list reference and redraws. The list must not be null, since getCount
     * calls size on it.
     */
    public void setList(List<String> list) {
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a convertView that is passed in is reused, and only its text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
