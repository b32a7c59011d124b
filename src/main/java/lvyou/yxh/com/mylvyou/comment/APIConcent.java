/*
 * Builds the server endpoint URLs for products, search, orders, users and versions from one HOST
 * prefix. Where a method's comment lists extra parts, it returns a path ending in a slash, and the
 * caller appends those parts separated by slashes. The other endpoints take no path parts.
 * getDeletePassenger is the only method that takes arguments and builds the full path itself.
 */
package lvyou.yxh.com.mylvyou.comment;

/**
 * 旅游产品、订单和出行人的接口
 */
public class APIConcent {
    /**
     * Every URL here starts with this value, so changing it moves all requests at once.
     */
    public static final String HOST = "http://www.travel-service.example/yiyou/index.php/";
    //退改保险说明
    public static final String EXP_INSURANCE = HOST + "config/html/EXP_INSURANCE";
    //返程保险说明
    public static final String BACK_INSURANCE = HOST + "config/html/BACK_INSURANCE";

    //首页
    public static String getHomeRrl() {
        return HOST + "home/get_home/";
    }

    //线路列表 + 类型/编号/用户
    public static String getPackagesUrl() {
        return HOST + "packages/get_packages/";
    }

    //搜索页的区域
    public static String searchUrl() {
        return HOST + "search/get_search_area/";
    }

    //按名称搜索线路
    public static String postSearchMinuteUrl() {
        return HOST + "search/search_packages";
    }

    //线路详情 + 线路编号/用户
    public static String getPpoducDetalsUrl() {
        return HOST + "packages/get_package_detail/";
    }

    //行程介绍网页 + 线路编号
    public static String getDetailNotic() {
        return HOST + "packages/html/route/";
    }

    //费用说明网页 + 线路编号
    public static String getPricNotic() {
        return HOST + "packages/html/price/";
    }

    //预订须知网页 + 线路编号
    public static String getReserNotic() {
        return HOST + "packages/html/notice/";
    }

    //用户的激活码 + 用户
    public static String getActivateCadeUrl() {
        return HOST + "user/get_activate_code/";
    }

    //核算价格 + 线路/时间/成人/儿童/保险一/保险二/激活码
    public static String postPriceWithCode() {
        // The seven parts go in the listed order; a missing one shifts every later value into the
        // wrong slot.
        return HOST + "order/check_price/";
    }

    //下单
    public static String postCreateOrderUrl() {
        return HOST + "order/create_order";
    }

    //用户的优惠券 + 用户
    public static String getUserCoupon() {
        return HOST + "user/get_coupon/";
    }

    //修改出行人
    public static String getModifyPassenger() {
        return HOST + "user/save_or_update_passenger";
    }

    //删除出行人
    public static String getDeletePassenger(String userId, String passengerId) {
        // Example: user 7 and passenger 3 give HOST + "user/delete_passenger/7/3".
        return HOST + "user/delete_passenger/" + userId + "/" + passengerId;
    }

    //订单详情 + 订单编号
    public static String getOrderDetail() {
        return HOST + "order/get_order_detail/";
    }

    //取消订单
    public static String postDeleteOrder() {
        return HOST + "order/cancel_order";
    }

    //申请退款
    public static String postRefund() {
        return HOST + "order/refund";
    }

    //重置密码
    public static String postForget() {
        return HOST + "user/reset_password";
    }

    //最新版本
    public static String getVerCode() {
        return HOST + "config/get_version/";
    }
}
