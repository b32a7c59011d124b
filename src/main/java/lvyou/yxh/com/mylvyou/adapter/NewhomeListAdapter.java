/*
 * Feeds a ListView with Plice entries. For each entry it picks one of two row layouts from the
 * entry's category and fills in the title, the subtitle and a Picasso-loaded picture. setList
 * copies the new entries and calls notifyDataSetChanged, which makes the list ask getView again
 * for every visible position.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.Plice;

public class NewhomeListAdapter extends BaseAdapter {
    private List<Plice> list;
    private Context mContext;

    public NewhomeListAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<>();
    }

    /**
     * clear followed by addAll replaces the content with copies of the references, and the notify
     * call triggers the redraw.
     */
    public void setList(List<Plice> pliceList) {
        this.list.clear();
        this.list.addAll(pliceList);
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
        // The id is only the position, so it is not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // equals is called on the category, so every entry needs a non-null category. Only "1" and
        // "2" fill the holder that the lines below use, so each entry must carry one of these two
        // values.
        String Category = list.get(position).getCategory();
        // A new holder and a newly inflated view are made on every call, and the convertView
        // passed in is replaced. The tag is stored, but this class never reads it back.
        NewhomeListAdapter.ViewHolder viewHolder=new ViewHolder();
        if (Category.equals("1")) {
            // Category "1" uses home_extra_item and "2" uses item_home_show; both layouts are
            // searched with the same three view ids.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_extra_item, parent, false);
            viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_name_home_showitem);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_background_home);
            viewHolder.txtnamedeputy = (TextView) convertView.findViewById(R.id.txt_name_home_showitemdeputy);
            convertView.setTag(viewHolder);

        } else if (Category.equals("2")) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_show, parent, false);
            viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_name_home_showitem);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_background_home);
            viewHolder.txtnamedeputy = (TextView) convertView.findViewById(R.id.txt_name_home_showitemdeputy);
            convertView.setTag(viewHolder);
        }
        viewHolder.txtnamedeputy.setText(list.get(position).getSubname());//副标题
        viewHolder.txtname.setText(list.get(position).getName());//主标题
        // The mipmap background is shown while the image URL loads.
        Picasso.with(mContext).load(list.get(position).getImgUrl()).placeholder(R.mipmap.background).into(viewHolder.img);


        return convertView;
    }

    class ViewHolder{
        TextView txtnamedeputy,txtname;
        ImageView img;
    }
}
