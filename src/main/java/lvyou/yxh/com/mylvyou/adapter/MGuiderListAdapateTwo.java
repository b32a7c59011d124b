/*
 * Binds product cards for a RecyclerView, each with a name, per-person price and image. Sold-out
 * products are greyed out by showing a mask and a sold-out image and disabling the card. Tapping
 * an enabled card sends a logged-out user to the login screen. A logged-in user goes to
 * ProductDetailsActivity with the product's package id and the stored user id, which that activity
 * uses to fetch the details.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.guide.ProductDetailsActivity;
import lvyou.yxh.com.mylvyou.bean.guide.Guidebean;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

public class MGuiderListAdapateTwo extends RecyclerView.Adapter {

    private Context context;
    private List<Guidebean> list = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public MGuiderListAdapateTwo(Context context, List<Guidebean> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Replaces all items and redraws every card.
     */
    public void setList(List<Guidebean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item the parent's layout
        // parameters, as RecyclerView expects.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_guide_show, parent, false);
        return new MViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MViewHolder) {
            ((MViewHolder) holder).txt1.setText(list.get(position).getName());
            ((MViewHolder) holder).priceTxt.setText("￥" + list.get(position).getProduct_price() + "/人");
            // Picasso shows the background placeholder until the product image loads.
            Picasso.with(context).load(list.get(position).getProduct_img()).placeholder(R.mipmap.background).into(((MViewHolder) holder).backgroundImg);
            //使用sell_count 与 限制数量  判定产品状态 并改变UI显示
            if (list.get(position).getCount().equals(list.get(position).getSell_count())) {
                ((MViewHolder) holder).backgroudMask.setVisibility(View.VISIBLE);
                ((MViewHolder) holder).headImg.setVisibility(View.VISIBLE);
                ((MViewHolder) holder).itemgroup.setEnabled(false);
            } else {
                ((MViewHolder) holder).itemgroup.setEnabled(true);
                ((MViewHolder) holder).itemgroup.setAlpha(1);
                ((MViewHolder) holder).headImg.setVisibility(View.GONE);
                ((MViewHolder) holder).backgroudMask.setVisibility(View.GONE);
            }

            ((MViewHolder) holder).itemgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {/**进入产品详情页面**/
                    // Login is checked when the card is tapped rather than when it is bound, so a
                    // login made after the list was drawn takes effect.
                    boolean notLoggedIn = !UserStateManager.getInstance().isLogined();
                    if (notLoggedIn) {//如果没有登录
                        context.startActivity(new Intent(context, LogintoActivity.class));
                    } else {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // These keys are the ones ProductDetailsActivity.init reads into user_id
                        // and strId.
                        bundle.putString("user_id", KeyManager.getKeyManager().getUserId());
                        bundle.putString("strId", list.get(position).getPackage_id());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView txt1;
        TextView priceTxt;
        TextView txt3;
        ImageView headImg;
        View itemgroup;
        ImageView backgroudMask;
        ImageView backgroundImg;

        public MViewHolder(View itemView) {
            super(itemView);
            this.itemgroup = itemView.findViewById(R.id.guider_itemgroup);
            this.backgroundImg = (ImageView) itemView.findViewById(R.id.img_background_guider);
            this.priceTxt = (TextView) itemView.findViewById(R.id.text_guide_price);
            this.txt1 = (TextView) itemView.findViewById(R.id.text_guide_title);
            this.headImg = (ImageView) itemView.findViewById(R.id.img_guide_soldout);
            this.backgroudMask = (ImageView) itemView.findViewById(R.id.background_mask);

        }
    }
}
