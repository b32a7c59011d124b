/*
 * Holds the logged-in user's session and profile strings for the whole process, in memory only.
 * Callers reach the single instance through getKeyManager, which creates it on first use, then
 * read and write fields through the getters and setters. Nothing is persisted, so the values are
 * lost when the process ends. Every field starts as an empty string rather than null.
 */
package lvyou.yxh.com.mylvyou.manager;

import android.content.Context;

//当前用户信息单例 (内存缓存)
public class KeyManager {
    /**
     * Created lazily on the first getKeyManager call and kept for the life of the process.
     */
    private static KeyManager keyManager;

    private String loggingStatus = "";
    private String userId = "";
    private String key = "";
    private String statee = "";
    private String phoneName = "";
    private String password = "";
    private String name = "";
    private String nickname = "";
    private String id_number = "";
    private String sex = "";
    private String user_profile = "";
    private String create_time = "";
    private String country = "";
    private String city = "";
    private String address = "";

    /**
     * Private, so the static accessors are the only way to get an instance.
     */
    private KeyManager() {
    }

    public static KeyManager getKeyManager() {
        // The first call creates the instance; later calls return that same object.
        if (keyManager == null) {
            keyManager = new KeyManager();
        }
        return keyManager;
    }

    //context 不使用 (字段初始化时也会被调用)
    public static KeyManager getKeyManager(Context context) {
        // Returns exactly what the no-argument form returns.
        return getKeyManager();
    }

    public void setLoggingStatus(String loggingStatus) {
        this.loggingStatus = loggingStatus;
    }

    /**
     * Other code appends this value to request URLs and form fields, for example the passenger
     * list and refund calls.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Stored as given; nothing here validates or trims it.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getStatee() {
        return statee;
    }

    public void setStatee(String statee) {
        this.statee = statee;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
