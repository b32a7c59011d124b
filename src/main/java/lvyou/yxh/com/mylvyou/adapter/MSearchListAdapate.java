/*
 * Shows search results as a vertical list in which each row holds an area label and a nested
 * two-column grid of that area's items. The grid is filled by MSearchListAdapateTwo. The Context
 * given to the constructor is also cast to that adapter's click interface, so the hosting screen
 * receives the grid's image taps.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.SearchNowBean;

public class MSearchListAdapate extends RecyclerView.Adapter<MSearchListAdapate.MViewHolder>{
    /**
     * Owned by the adapter: setList copies the caller's entries into this list, so later changes
     * to the caller's list do not reach it.
     */
    private List<SearchNowBean.DataBean> list = new ArrayList<>();
    private Context context;

    public MSearchListAdapate(Context context) {
        this.context = context;
    }
    /**
     * Replaces the whole content, so entries from an earlier call are dropped rather than
     * appended.
     */
    public void setList(List<SearchNowBean.DataBean> list){
        this.list.clear();
        this.list.addAll(list);
    }
    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView txt1;
        RecyclerView recyclerView;

        public MViewHolder(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.search_listitem_statetxt);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.searce_listitem_recycler);
        }
    }


    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate1 = LayoutInflater.from(context).inflate(R.layout.item_search_show, parent, false);
        MViewHolder mViewHolder = new MViewHolder(inflate1);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        final SearchNowBean.DataBean regionBean = list.get(position);
        holder.txt1.setText(regionBean.getArea());
        // A fresh two-column vertical layout manager and inner adapter are built on every bind,
        // because a recycled holder still carries the previous row's grid and items.
        GridLayoutManager gridmanager=new GridLayoutManager(context,2);//参数1的上下文，参数2是显示的列数
        gridmanager.setOrientation(GridLayoutManager.VERTICAL);//垂直方向显示
        holder.recyclerView.setLayoutManager(gridmanager);

        MSearchListAdapateTwo mSearchListAdapateTwo=new MSearchListAdapateTwo(context,list.get(position).getItems());
        // The cast only succeeds when the Context passed to the constructor implements
        // ISearchOnCickListener; otherwise a ClassCastException is thrown while the row is bound.
        mSearchListAdapateTwo.setiSearchOnCickListener((MSearchListAdapateTwo.ISearchOnCickListener) context);
        holder.recyclerView.setAdapter(mSearchListAdapateTwo);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
