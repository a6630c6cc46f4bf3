/*
 * Runs an Alipay authorization for a given auth string and posts the resulting auth_code and
 * user_id on the default EventBus. getAliUserInfo starts a worker thread because AuthTask.authV2
 * blocks until the user finishes. That thread hands the result map to mHandler, whose
 * handleMessage runs on the thread that built this object and passes the map's text to
 * dealAliInfo. A UserInfoEvent is posted only when both values are found and non-blank; otherwise
 * nothing is sent and callers hear nothing.
 */
package com.ls365.lvtu.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.ls365.lvtu.bean.UserInfoEvent;
import com.ls365.lvtu.utils.StringUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetUserInfoByAlipay {
    private Activity mActivity;
    private String authInfo;
    private static final int SDK_AUTH_FLAG = 2;

    public GetUserInfoByAlipay(Activity mActivity, String authInfo) {
        this.mActivity = mActivity;
        this.authInfo = authInfo;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread running this initializer, so
     * instances must be built on a thread that has one, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    dealAliInfo(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Splits the map's text on "," and, for each piece containing "success", splits it on "&" and
     * keeps the text after the first "=" of any part naming auth_code or user_id. For a piece
     * "result=success=true&auth_code=abc&user_id=42", this yields "abc" and "42". A later match
     * overwrites an earlier one.
     */
    private void dealAliInfo(String result) {
        String user_id = "";
        String auth_code = "";
        String[] resultStr = result.split(",");
        if (resultStr.length > 0) {
            for (String aResultStr : resultStr) {
                int index = aResultStr.indexOf("success");
                if (-1 != index) {
                    String[] aliInfo = aResultStr.split("&");
                    if (aliInfo != null && aliInfo.length > 0) {
                        for (String anAliInfo : aliInfo) {
                            if (anAliInfo.contains("auth_code")) {
                                auth_code = anAliInfo.split("=")[1];
                            }
                            if (anAliInfo.contains("user_id")) {
                                user_id = anAliInfo.split("=")[1];
                            }
                        }
                    }

                }
            }
            if (!StringUtils.isBlank(auth_code) && !StringUtils.isBlank(user_id)) {
                EventBus.getDefault().post(new UserInfoEvent(0, auth_code, user_id));
            }
        }
    }

    public void getAliUserInfo() {

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    Runnable authRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(mActivity);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);

            Message msg = new Message();
            msg.what = SDK_AUTH_FLAG;
            msg.obj = result;
            // The what value lets handleMessage match this message to SDK_AUTH_FLAG; any other
            // value is ignored there.
            mHandler.sendMessage(msg);
        }
    };
}
