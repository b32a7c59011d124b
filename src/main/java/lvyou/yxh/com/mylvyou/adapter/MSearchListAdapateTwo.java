/*
 * Fills one row's nested grid: each cell loads a picture with Picasso and shows two name texts.
 * Tapping the picture passes the item's name_zh value to the listener. The owning adapter must
 * call setiSearchOnCickListener before any tap, because onClick calls the listener directly.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.SearchNowBean;

public class MSearchListAdapateTwo extends RecyclerView.Adapter<MSearchListAdapateTwo.MViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so changes made to this list by its owner show up on the next
     * bind.
     */
    private List<SearchNowBean.DataBean.ItemsBean> list;
    ISearchOnCickListener iSearchOnCickListener;
    public interface ISearchOnCickListener{
        /**
         * The parameter is named id, but the only caller here passes the item's name_zh text.
         */
        void iSearchOnCickListener(String id);
    }


    public MSearchListAdapateTwo(Context context, List<SearchNowBean.DataBean.ItemsBean>  list) {
        this.context = context;
        this.list=list;


    }
    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView txt1;
        TextView txt2;
        ImageView img;
        public MViewHolder(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.sevice_griditem_showChinese);
            txt2 = (TextView) itemView.findViewById(R.id.sevice_griditem_showEnglish);
            img = (ImageView) itemView.findViewById(R.id.sevice_griditem_showimg);
        }


    }


    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate1 = LayoutInflater.from(context).inflate(R.layout.item_search_griditem_show, parent, false);
        MViewHolder mViewHolder = new MViewHolder(inflate1);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        final SearchNowBean.DataBean.ItemsBean packagesBean = list.get(position);
        // The mipmap background image shows until the download finishes and stays if the load
        // fails.
        Picasso.with(context).load(packagesBean.getPicture()).placeholder(R.mipmap.background).into(holder.img);
        holder.txt1.setText(packagesBean.getName_zh());
        holder.txt2.setText(packagesBean.getName_ch());
        // Only the image is clickable, not the texts. The anonymous listener captures the final
        // packagesBean, so each cell reports its own item even after the holder is rebound.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSearchOnCickListener.iSearchOnCickListener(packagesBean.getName_zh());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setiSearchOnCickListener(ISearchOnCickListener iSearchOnCickListener){
        this.iSearchOnCickListener=iSearchOnCickListener;
    }
}
