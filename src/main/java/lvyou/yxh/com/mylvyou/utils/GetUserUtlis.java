/*
 * Fetches a user's profile by appending the id to the user-info URL and, when the asynchronous
 * reply arrives, copies its fields into the shared KeyManager. Callers get nothing back and must
 * read KeyManager afterwards. A failed request, an empty body or a result other than success
 * leaves the cached values as they were.
 */
package lvyou.yxh.com.mylvyou.utils;

import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.user.UserAPI;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//重新获取用户信息, 存入 KeyManager
public class GetUserUtlis {
    public static void getUserxinxi(String userId) {
        // Returns at once; the callback below runs when the request completes.
        OkHttpUtils.get().url(UserAPI.getUserInfo() + userId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsob = jsonObject.optJSONObject("data");
                        if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                            // optString gives an empty string for a missing key, so an absent
                            // field overwrites the cached one with empty text.
                            KeyManager.getKeyManager().setName(jsob.optString("name"));
                            KeyManager.getKeyManager().setNickname(jsob.optString("nickname"));
                            KeyManager.getKeyManager().setId_number(jsob.optString("id_number"));
                            KeyManager.getKeyManager().setSex(jsob.optString("sex"));
                            KeyManager.getKeyManager().setUser_profile(jsob.optString("user_profile"));
                            KeyManager.getKeyManager().setCreate_time(jsob.optString("create_time"));
                            KeyManager.getKeyManager().setCountry(jsob.optString("country"));
                            KeyManager.getKeyManager().setCity(jsob.optString("city"));
                            KeyManager.getKeyManager().setAddress(jsob.optString("address"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and no field is written because the parse
                        // fails before any setter runs.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
