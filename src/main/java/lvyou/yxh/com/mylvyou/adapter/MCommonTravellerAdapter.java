/*
 * Lists saved travellers, showing each one's name and sex, with an edit icon that opens
 * ModifyTravellerActivity for that traveller. When built with fromOrder true, each row also shows
 * a check box. The adapter then keeps at most one checked row in checkPosition, which acts like a
 * radio group: checking a row moves the selection and redraws the list, while unchecking the
 * selected row is undone.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.CommonTravellerActivity;
import lvyou.yxh.com.mylvyou.activity.ModifyTravellerActivity;
import lvyou.yxh.com.mylvyou.reservation.PassengerBean;

public class MCommonTravellerAdapter extends BaseAdapter {

    private List<PassengerBean.DataBean> PassengerBeanList = new ArrayList<>();
    private Context context;
    private boolean fromOrder;
    /**
     * Index of the checked row, or -1 when no row is checked.
     */
    private int checkPosition = -1;

    public int getCheckPosition() {
        return checkPosition;
    }

    /**
     * Redraws all rows so that the previously checked box is cleared on rebind.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    public void setList(List<PassengerBean.DataBean> list) {
        PassengerBeanList.clear();
        PassengerBeanList.addAll(list);
    }

    public MCommonTravellerAdapter(List<PassengerBean.DataBean> PassengerBeanList, Context context, boolean fromOrder) {
        // Keeps the caller's list by reference, so later setList calls change that same list
        // object.
        this.PassengerBeanList = PassengerBeanList;
        this.context = context;
        this.fromOrder = fromOrder;
    }

    @Override
    public int getCount() {
        return PassengerBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return PassengerBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PassengerBean.DataBean bean = PassengerBeanList.get(position);
        ViewHoler holer;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_traveller, null);
            holer = new ViewHoler();
            holer.adult = (TextView) convertView.findViewById(R.id.commonTAdult);
            holer.name = (TextView) convertView.findViewById(R.id.commonTName);
            holer.post = (ImageView) convertView.findViewById(R.id.commonTPost);
            holer.checkBox = (CheckBox) convertView.findViewById(R.id.fromOrderCheck);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        holer.name.setText(bean.getName());//姓名
        // A sex value of "1" shows male; any other value shows female.
        holer.adult.setText(bean.getSex().equals("1") ? "男" : "女");//性别
        // The listener is set on every bind so that a recycled row opens the traveller it now
        // shows.
        holer.post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ModifyTravellerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("passenger", bean);
                intent.putExtras(bundle);
                ((CommonTravellerActivity) context).startActivityForResult(intent, 0);
            }
        });

        if (fromOrder) {
            holer.checkBox.setVisibility(View.VISIBLE);
            // Removes the old listener first, so setting the checked state of a recycled row does
            // not fire a handler bound to a different position.
            holer.checkBox.setOnCheckedChangeListener(null);
            if (position == checkPosition)
                holer.checkBox.setChecked(true);
            else holer.checkBox.setChecked(false);
            holer.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking row 2 sets checkPosition to 2 and redraws, so the row checked
                    // before is rebound unchecked.
                    if (b) setCheckPosition(position);
                    else {
                        // Unchecking the selected row checks it again, so through the box the
                        // selection can only move, never clear.
                        if (checkPosition == position)
                            compoundButton.setChecked(true);
                    }
                }
            });
        } else {
            holer.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHoler {
        private TextView name, adult;
        private ImageView post;
        private CheckBox checkBox;
    }
}
