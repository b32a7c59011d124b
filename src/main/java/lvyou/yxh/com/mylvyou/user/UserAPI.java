/*
 * Holds the server endpoints for user features; each static method returns a fixed URL string and
 * keeps no state and takes no parameters.
 */
package lvyou.yxh.com.mylvyou.user;

public class UserAPI {

    public static String getOrders() {
        return "http://www.travel-service.example/yiyou/index.php/user/get_orders/";

    }


    public static String getOrdersPay() {
        return "http://www.travel-service.example/yiyou/index.php/user/get_orders_pay/";
    }


    public static String getOrdersUnpay() {
        return "http://www.travel-service.example/yiyou/index.php/user/get_orders_unpay/";

    }

    public static String getPassengersUrl() {
        return "http://www.travel-service.example/yiyou/index.php/user/get_passengers/";
    }

    public static String postAddPassengersUrl() {
        return "http://www.travel-service.example/yiyou/index.php/user/save_or_update_passenger";
    }

    public static String getUserInfo() {
        return "http://www.travel-service.example/yiyou/index.php/user/user_info/";
    }

    /**
     * Receives the multipart avatar file sent by PersonallActivity.upload.
     */
    public static String postUploadImage() {
       return "http://www.travel-service.example/yiyou/index.php/publish/upload_image";
    }

    /**
     * Base address for static pages; SettingsActivity appends the page name to it.
     */
    public static String getWoMen() {
        return "http://www.travel-service.example/yiyou/index.php/config/html/";
    }



    /**
     * PersonallActivity uses this both to save profile fields and to set user_profile after an
     * avatar upload.
     */
    public static String postUpdateUserInfo() {
       return "http://www.travel-service.example/yiyou/index.php/user/update_user_info ";
    }
}
