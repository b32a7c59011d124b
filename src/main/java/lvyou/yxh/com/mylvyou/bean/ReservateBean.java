/*
 * Gson model for the order list response. data is an array of order summaries, each holding the
 * order id, package name and price, image, and payment and cancellation status, all as strings.
 */
package lvyou.yxh.com.mylvyou.bean;

import java.util.List;

//订单列表
public class ReservateBean {
    private List<DataBean> data;

    /**
     * Null when the response has no data field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Field names mirror the JSON keys, so renaming one leaves it null after parsing without
         * any error.
         */
        private String order_id;
        private String packages_name;
        private String packages_price;
        private String product_img;
        private String payment_status;
        private String cancel_status;

        public String getOrder_id() {
            return order_id;
        }

        public String getPackages_name() {
            return packages_name;
        }

        public String getPackages_price() {
            return packages_price;
        }

        public String getProduct_img() {
            return product_img;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public String getCancel_status() {
            return cancel_status;
        }
    }
}
