/*
 * Keeps one lazily created instance holding the application context, so the first caller's context
 * is kept and later contexts are ignored.
 */
package lvyou.yxh.com.mylvyou.manager;

import android.content.Context;

//联系人对象单例模式
public class PersonManager {
    private static PersonManager personManager;
    Context context;

    private PersonManager() {
    }

    private PersonManager(Context context) {

        this.context = context.getApplicationContext();
    }

    public static PersonManager getPersonManager(Context context) {
        if (personManager == null) {
            personManager = new PersonManager(context);

        }
        return personManager;
    }
}
