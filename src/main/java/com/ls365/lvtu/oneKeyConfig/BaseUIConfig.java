/*
 * Shared base for one-key login page setups: it holds the activity, its application context and
 * the verify helper, and computes screen width and height for a given orientation. On release it
 * detaches the helper's listeners and removes its custom view and XML configs. The static init
 * always returns a DialogBottomConfig.
 */
package com.ls365.lvtu.oneKeyConfig;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseUIConfig implements AuthPageConfig {

    public Context mContext;
    public Activity mActivity;
    public UMVerifyHelper mAuthHelper;

    public int mScreenWidthDp;
    public int mScreenHeightDp;

    public static AuthPageConfig init(Activity activity, UMVerifyHelper authHelper) {
        return new DialogBottomConfig(activity, authHelper);
    }

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * 根据授权页的显示方向更新屏幕宽高
     */
    protected void updateScreenSize(int orientation) {
        //获取屏幕宽高
        int widthPixels = QMUIDisplayHelper.getScreenWidth(mContext);
        int heightPixels = QMUIDisplayHelper.getScreenHeight(mContext);
        // Starts as the display's actual rotation; the switch below replaces it only for the
        // listed landscape and portrait values, so any other orientation falls back to how the
        // device is turned.
        int orien = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        // Value 3 is SCREEN_ORIENTATION_BEHIND, so the activity's own requested orientation is
        // used instead.
        if (orientation == 3) {
            orientation = mActivity.getRequestedOrientation(); //获取当前Activity的显示方向
        }

        switch (orientation) {
            case 0://横屏（SCREEN_ORIENTATION_LANDSCAPE）
            case 6://横屏（SCREEN_ORIENTATION_SENSOR_LANDSCAPE）
            case 11://横屏（SCREEN_ORIENTATION_USER_LANDSCAPE）
                // 1 and 2 are matched below as Surface.ROTATION_90 and ROTATION_180; e.g.
                // orientation 6 gives 1, so width and height are swapped.
                orien = 1;//横屏
                break;
            case 1://竖屏（SCREEN_ORIENTATION_PORTRAIT）
            case 7://竖屏（SCREEN_ORIENTATION_SENSOR_PORTRAIT）
            case 12://竖屏（SCREEN_ORIENTATION_USER_PORTRAIT）
                orien = 2;//竖屏
                break;
        }

        switch (orien) {//注意此处是手机的方向
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = widthPixels;
                mScreenHeightDp = heightPixels;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = heightPixels;
                mScreenHeightDp = widthPixels;
                break;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void release() {
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    protected void changeUI() {
    }

}
