// 在线客服的替身 (stand-in for the hosted customer-service chat): it connects to no service and
// only shows a plain notice naming who would be connected.
package stub.chat;

import android.app.AlertDialog;
import android.content.Context;

public class ChatService {

    // name == null: a visitor
    public static void open(Context context, String userId, String name) {
        new AlertDialog.Builder(context)
                .setTitle("在线客服")
                .setMessage(name == null ? "正在为访客接通客服" : "正在为 " + name + " 接通客服")
                .setPositiveButton("确定", null)
                .show();
    }
}
