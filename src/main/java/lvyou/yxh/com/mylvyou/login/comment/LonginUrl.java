/*
 * Builds the full address of each login, registration, activation-code and ad-page endpoint by
 * appending a fixed path to one shared base URL, so each method returns a new string and changing
 * the base changes them all.
 */
package lvyou.yxh.com.mylvyou.login.comment;

/**
 * 登陆注册页面的接口
 */
public class LonginUrl {
    /**
     * Base address ending in a slash, so each path appended below starts without one.
     */
    public static final String GELAI_LOGIN_URL = "http://www.travel-app.example/app/index.php/";
    //输入激活码check接口
    public static String getCodeUrl() {
        return GELAI_LOGIN_URL +"activatecode/get_code_info/";
    }
    //检查手机号接口
    public static String getPhoneUrl(){
        return GELAI_LOGIN_URL +"user/is_user_exist/";
    }
    //获取短信验证码接口
    public static String getSmsUrl(){
        return GELAI_LOGIN_URL +"user/send_sms_code/";
    }
    //发送忘记密码短信验证码接口
    public static String getForgetSmsCode(){
        return GELAI_LOGIN_URL +"user/send_forget_sms_code/";
    }
    //注册接口
    public static String postRegister(){
        return GELAI_LOGIN_URL +"user/register";
    }
    //登陆接口
    public static String postLogin(){
        return GELAI_LOGIN_URL +"user/login ";
    }
    //获取激活码
    public static String getUserKey(){
        return GELAI_LOGIN_URL +"user/get_activate_code/";
    }
    //广告页面
    public static String getAdweb(){
        return GELAI_LOGIN_URL +"config/html/BUSINESS_AD";
    }
}
