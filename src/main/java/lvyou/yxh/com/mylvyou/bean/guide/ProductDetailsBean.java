/*
 * Models a reply in three levels: the outer result and msg strings, one DataBean, and inside it a
 * single ProductBean plus a list of TimeInfosBean entries. Reading goes getData(), then
 * getProduct() or getTime_infos(), and any step can return null because no field is initialized or
 * checked. ProductBean and TimeInfosBean both carry a package_id, but nothing here checks that
 * they agree. All values, including numbers, times and flags, are kept as strings, so callers
 * parse them before doing arithmetic or comparisons.
 */
package lvyou.yxh.com.mylvyou.bean.guide;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level reply holding result, msg and data. It implements Serializable, as do the nested
 * DataBean, ProductBean and TimeInfosBean, so each of those can also be written out on its own.
 */
public class ProductDetailsBean implements Serializable{

    /**
     * Nothing here interprets result, so which value means success is decided by the caller.
     */
    private String result;
    private String msg;

    /**
     * Null until setData is called, so a chain like getData().getProduct() throws
     * NullPointerException when no data was set.
     */
    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance. With no explicit
     * serialVersionUID declared in these classes, Java derives one from each class's shape, so
     * adding or removing a field changes it and makes older serialized copies unreadable.
     */
    public static class DataBean implements Serializable {

        private ProductBean product;

        /**
         * Null and an empty list are different states here; callers must handle both before
         * iterating.
         */
        private List<TimeInfosBean> time_infos;

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this
         * bean's content.
         */
        public List<TimeInfosBean> getTime_infos() {
            return time_infos;
        }

        /**
         * Stores the caller's list reference directly, so later changes to that list show through
         * getTime_infos.
         */
        public void setTime_infos(List<TimeInfosBean> time_infos) {
            this.time_infos = time_infos;
        }

        /**
         * Every field is a String, including the four that Guidebean types as Object and the
         * number-like default_adult_num, default_child_num, age_limit and order_weight.
         */
        public static class ProductBean implements Serializable{
            private String package_id;
            private String product_img;
            private String name;
            private String comments;
            private String departure;
            private String recommend_reson;
            private String detail_route;
            private String price_content;
            private String reserve_notice;
            private String region_id;
            private String price_id;
            /**
             * Default counts are text; Integer.parseInt("2") gives 2, while null or an empty
             * string throws NumberFormatException.
             */
            private String default_adult_num;
            private String default_child_num;
            /**
             * Stored as given; no format or range is assumed or checked.
             */
            private String age_limit;
            private String is_del;
            private String back_insurance;
            private String exp_insurance;
            private String has_discount;
            private String create_time;
            private String recommend;
            /**
             * Compared as strings, "10" sorts before "9", so parse to an integer before ordering
             * by this weight.
             */
            private String order_weight;
            /**
             * Kept as raw text; nothing here links it to has_discount or checks that the two are
             * consistent.
             */
            private String default_promotion;

            public String getPackage_id() {
                return package_id;
            }

            public void setPackage_id(String package_id) {
                this.package_id = package_id;
            }

            public String getProduct_img() {
                return product_img;
            }

            public void setProduct_img(String product_img) {
                this.product_img = product_img;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getDeparture() {
                return departure;
            }

            public void setDeparture(String departure) {
                this.departure = departure;
            }

            public String getRecommend_reson() {
                return recommend_reson;
            }

            public void setRecommend_reson(String recommend_reson) {
                this.recommend_reson = recommend_reson;
            }

            public String getDetail_route() {
                return detail_route;
            }

            public void setDetail_route(String detail_route) {
                this.detail_route = detail_route;
            }

            public String getPrice_content() {
                return price_content;
            }

            public void setPrice_content(String price_content) {
                this.price_content = price_content;
            }

            public String getReserve_notice() {
                return reserve_notice;
            }

            public void setReserve_notice(String reserve_notice) {
                this.reserve_notice = reserve_notice;
            }

            public String getRegion_id() {
                return region_id;
            }

            public void setRegion_id(String region_id) {
                this.region_id = region_id;
            }

            public String getPrice_id() {
                return price_id;
            }

            public void setPrice_id(String price_id) {
                this.price_id = price_id;
            }

            public String getDefault_adult_num() {
                return default_adult_num;
            }

            public void setDefault_adult_num(String default_adult_num) {
                this.default_adult_num = default_adult_num;
            }

            public String getDefault_child_num() {
                return default_child_num;
            }

            public void setDefault_child_num(String default_child_num) {
                this.default_child_num = default_child_num;
            }

            public String getAge_limit() {
                return age_limit;
            }

            public void setAge_limit(String age_limit) {
                this.age_limit = age_limit;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }

            public String getBack_insurance() {
                return back_insurance;
            }

            public void setBack_insurance(String back_insurance) {
                this.back_insurance = back_insurance;
            }

            public String getExp_insurance() {
                return exp_insurance;
            }

            public void setExp_insurance(String exp_insurance) {
                this.exp_insurance = exp_insurance;
            }

            public String getHas_discount() {
                return has_discount;
            }

            public void setHas_discount(String has_discount) {
                this.has_discount = has_discount;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getRecommend() {
                return recommend;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public String getOrder_weight() {
                return order_weight;
            }

            public void setOrder_weight(String order_weight) {
                this.order_weight = order_weight;
            }

            public String getDefault_promotion() {
                return default_promotion;
            }

            public void setDefault_promotion(String default_promotion) {
                this.default_promotion = default_promotion;
            }
        }

        /**
         * One dated entry per instance, holding its own start and dead times, prices and counts,
         * all as strings.
         */
        public static class TimeInfosBean implements Serializable {
            private String time_id;
            /**
             * Repeats the package id; nothing here checks it against the enclosing ProductBean.
             */
            private String package_id;
            private String start_time;
            /**
             * No check that dead_time falls after start_time; both are unparsed text.
             */
            private String dead_time;
            private String child_price;
            private String product_price;
            private String create_time;
            private String is_del;
            /**
             * count and sell_count are text, so compare them after parsing: "9".compareTo("10") is
             * positive even though 9 is less than 10.
             */
            private String count;
            private String sell_count;

            public String getTime_id() {
                return time_id;
            }

            public void setTime_id(String time_id) {
                this.time_id = time_id;
            }

            public String getPackage_id() {
                return package_id;
            }

            public void setPackage_id(String package_id) {
                this.package_id = package_id;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getDead_time() {
                return dead_time;
            }

            public void setDead_time(String dead_time) {
                this.dead_time = dead_time;
            }

            public String getChild_price() {
                return child_price;
            }

            public void setChild_price(String child_price) {
                this.child_price = child_price;
            }

            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            /**
             * Returned as stored; null when the field was never set.
             */
            public String getSell_count() {
                return sell_count;
            }

            public void setSell_count(String sell_count) {
                this.sell_count = sell_count;
            }
        }
    }
}
