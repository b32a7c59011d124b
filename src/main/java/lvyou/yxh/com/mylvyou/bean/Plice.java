/*
 * Holds one home-list entry. toJson fills the entry from a JSON object, and getType always reports
 * 1. toJson never sets category; it comes only through setCategory.
 */
package lvyou.yxh.com.mylvyou.bean;

import android.text.TextUtils;
import android.util.Log;

import lvyou.yxh.com.mylvyou.inter.IPlace;

import org.json.JSONObject;

public class Plice implements IPlace {
    //  json的$key为  -》 "title": 的 “title”
    private String category;
    private String pliceid;
    private String name;
    private String subname;
    private String imgUrl;
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    public String getPliceid() {
        return pliceid;
    }

    public void setPliceid(String pliceid) {
        this.pliceid = pliceid;
    }

    public String getSubname() {
        return subname;
    }
    public void setSubname(String subname) {
        this.subname = subname;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    //总方法 式根据$key提取指定所需数据
    public void toJson(JSONObject jsonObject) {
        // optString returns "" for missing keys, so these fields hold empty text rather than null
        // for absent keys.
        name=jsonObject.optString("title");
        subname=jsonObject.optString("subtitle");
        imgUrl=jsonObject.optString("product_img");
        //如果Json对象以下字段为空则使用下一字段
        if (TextUtils.isEmpty(jsonObject.optString("region_id"))) {
            pliceid=jsonObject.optString("price_id");
        }else{
            pliceid=jsonObject.optString("region_id");
        }
        Log.i("<<<<<<","id>>>>>>"+pliceid);
    }


    @Override
    //固定返回类型1
    public int getType(int type) {
        // The argument is ignored.
        return 1;
    }
}
