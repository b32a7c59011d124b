/*
 * Holds one flat record that carries package fields (image, name, departure, insurance and
 * discount flags) next to schedule fields (time_id, start and dead times, child and product
 * prices, count and sell count), the same names that ProductDetailsBean splits between ProductBean
 * and TimeInfosBean. Each field is private and is read and written only through its own getter and
 * setter, with no checks, defaults or conversion, so every field stays null until its setter runs.
 */
package lvyou.yxh.com.mylvyou.bean.guide;

public class Guidebean {

    private String package_id;
    private String product_img;
    private String name;
    private String comments;
    private String departure;
    /**
     * These four fields are typed Object, unlike the String fields of the same names in
     * ProductDetailsBean.ProductBean, so they accept any value and callers must cast or convert
     * what the getters return.
     */
    private Object recommend_reson;
    private Object detail_route;
    private Object price_content;
    private Object reserve_notice;
    private String region_id;
    private String price_id;
    /**
     * This flag, like back_insurance, exp_insurance and has_discount, is kept as a raw string;
     * nothing here turns it into a boolean, so comparing it against a value is left to the caller.
     */
    private String is_del;
    private String back_insurance;
    private String exp_insurance;
    private String has_discount;
    /**
     * Times are stored as text with no parsing, so no format or ordering between create_time,
     * start_time and dead_time is checked here.
     */
    private String create_time;
    private String time_id;
    private String start_time;
    private String dead_time;
    /**
     * Prices and counts are strings; arithmetic needs parsing first, for example
     * Integer.parseInt("120") gives 120, while null or an empty string throws
     * NumberFormatException.
     */
    private String child_price;
    private String product_price;
    private String count;
    private String sell_count;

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

    /**
     * Returns whatever object was stored, without a cast, so the caller decides its type.
     */
    public Object getRecommend_reson() {
        return recommend_reson;
    }

    /**
     * Accepts any object with no type check, so a later cast by a reader can fail with
     * ClassCastException.
     */
    public void setRecommend_reson(Object recommend_reson) {
        this.recommend_reson = recommend_reson;
    }

    public Object getDetail_route() {
        return detail_route;
    }

    public void setDetail_route(Object detail_route) {
        this.detail_route = detail_route;
    }

    public Object getPrice_content() {
        return price_content;
    }

    public void setPrice_content(Object price_content) {
        this.price_content = price_content;
    }

    public Object getReserve_notice() {
        return reserve_notice;
    }

    public void setReserve_notice(Object reserve_notice) {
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

    public String getTime_id() {
        return time_id;
    }

    public void setTime_id(String time_id) {
        this.time_id = time_id;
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

    /**
     * Returned exactly as stored; no relation between count and sell_count is enforced, so a
     * sell_count above count is accepted.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }
}
