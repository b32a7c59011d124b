/*
 * Feeds a home-screen list from IPlace items, showing at most six rows, each with a name, sub-name
 * and Picasso-loaded image. Only rows whose type is 1 are built and filled, and those items are
 * cast to Plice for their fields.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.Plice;
import lvyou.yxh.com.mylvyou.inter.IPlace;

public class MHomeListAdapter extends BaseAdapter {

    private List<IPlace> listData;//首页列表数据
    private Context context;

    public MHomeListAdapter(Context context, List<IPlace> list) {

        this.context = context;
        // Stores the caller's list by reference rather than copying it.
        this.listData = list;
        notifyDataSetChanged();

    }

    //设置列表里面的数据
    public void setListData(List<IPlace> listData) {
        this.listData = listData;
        notifyDataSetChanged();//适配器更新
    }

    @Override
    public int getCount() {
        // Caps the row count at six, so a list of ten items shows six rows and a list of four
        // shows four.
        return listData.size() <= 6 ? listData.size() : 6;//至多显示6条记录
    }

    @Override
    public Object getItem(int i) {
        Log.i("<<<", String.valueOf(listData.get(i)) + "");
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 1.
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The item itself reports the type for this position, which selects both the layout and
        // how the row is filled.
        int type = listData.get(i).getType(i);
        // A fresh holder is created on each call and is replaced by the tagged one when a view is
        // reused.
        ViewHolder viewHolder = new ViewHolder();//实例化一个内部类

        if (view == null) {

            switch (type) {
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.item_home_show, viewGroup, false);
                    viewHolder.txtname = (TextView) view.findViewById(R.id.txt_name_home_showitem);//主名称
                    viewHolder.img = (ImageView) view.findViewById(R.id.img_background_home);//背景图片
                    viewHolder.txtnamedeputy = (TextView) view.findViewById(R.id.txt_name_home_showitemdeputy);//副名称
                    view.setTag(viewHolder);//设置tag
                    break;

            }
        } else {

            switch (type) {//再次重用到这里的时候
                case 1:
                    viewHolder = (ViewHolder) view.getTag();
                    break;

            }
        }


        switch (type) {
            case 1:
                // Type 1 items must be Plice instances or these casts throw.
                viewHolder.txtnamedeputy.setText(((Plice) listData.get(i)).getSubname());//显示副记录
                viewHolder.txtname.setText(((Plice) listData.get(i)).getName());//显示主记录
                //使用Picasso加载在线地址对应的图片
                Picasso.with(context).load(((Plice) listData.get(i)).getImgUrl()).placeholder(R.mipmap.background).into(viewHolder.img);
                break;

        }
        return view;
    }

    class ViewHolder {//缓存列表项中的控件

        ImageView img;
        TextView txtname;
        TextView txtnamedeputy;

    }
}
