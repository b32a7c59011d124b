/*
 * Gson model for the user coupon response, where data is a single coupon object. Every field
 * arrives as a string, including price and the date fields, and the class offers only getters.
 */
package lvyou.yxh.com.mylvyou.bean;

//用户优惠券 (data 是一个对象)
public class CouponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Gson fills these fields by reflection, so their names must match the JSON keys exactly, such
     * as validity_time and dead_time.
     */
    public static class DataBean {
        private String price;
        private String title;
        private String validity_time;
        private String used;
        private String expire;
        private String dead_time;
        private String content;

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getValidity_time() {
            return validity_time;
        }

        public String getUsed() {
            return used;
        }

        public String getExpire() {
            return expire;
        }

        public String getDead_time() {
            return dead_time;
        }

        public String getContent() {
            return content;
        }
    }
}
