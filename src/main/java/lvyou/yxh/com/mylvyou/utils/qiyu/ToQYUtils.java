/*
 * Opens the chat service either as the logged-in user or as a guest, depending on the flag given
 * at construction.
 */
package lvyou.yxh.com.mylvyou.utils.qiyu;

import android.content.Context;

import lvyou.yxh.com.mylvyou.manager.KeyManager;
import stub.chat.ChatService;

/**
 * 进入在线客服: flag "1" 已登录用户, 其他为访客
 */
public class ToQYUtils {
    private Context context;
    private String flag;

    public ToQYUtils(Context context, String flag) {
        this.context = context;
        this.flag = flag;
    }

    public void toQY() {
        // Any flag but "1", null included, opens the chat without a user id or name.
        if ("1".equals(flag)) {
            ChatService.open(context, KeyManager.getKeyManager().getUserId(), KeyManager.getKeyManager().getName());
        } else {
            ChatService.open(context, null, null);
        }
    }
}
