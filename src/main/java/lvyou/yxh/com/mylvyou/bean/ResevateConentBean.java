/*
 * Gson model for one order's detail. data holds the order record, the departure time block and the
 * traveller items. OrNotRessengervationsActivity reads the order block to fill its labels.
 */
package lvyou.yxh.com.mylvyou.bean;

import java.util.List;

//订单详情
public class ResevateConentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Nested objects come back null when the JSON lacks them, so a chain such as
         * getData().getOrder() needs both levels present.
         */
        private OrderBean order;
        private TimeInfoBean time_info;
        //出行人, 只用到个数
        private List<Object> items;

        public OrderBean getOrder() {
            return order;
        }

        public TimeInfoBean getTime_info() {
            return time_info;
        }

        public List<Object> getItems() {
            return items;
        }

        public static class OrderBean {
            /**
             * Price and discount stay as strings, exactly as the server sends them.
             */
            private String packages_price;
            private String order_sn;
            private String discount_price;
            private String packages_name;
            private String contact;
            private String phone;

            public String getPackages_price() {
                return packages_price;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getDiscount_price() {
                return discount_price;
            }

            public String getPackages_name() {
                return packages_name;
            }

            public String getContact() {
                return contact;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class TimeInfoBean {
            /**
             * Departure time as an unparsed string.
             */
            private String start_time;

            public String getStart_time() {
                return start_time;
            }
        }
    }
}
