/*
 * Holds one login flag in a lazily created single instance; it starts false and lives only in
 * memory.
 */
package lvyou.yxh.com.mylvyou.manager;

public class UserStateManager {
    private static UserStateManager _instance = null;
    private boolean logined = false;

    public static UserStateManager getInstance() {
        if (_instance == null) {
            _instance = new UserStateManager();
        }
        return _instance;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
