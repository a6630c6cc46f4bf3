/*
 * Configures the one-key login authorization page as a bottom dialog. configAuthPage clears
 * earlier custom configs and adds a custom layout whose title opens the registration page. It also
 * installs a click listener for the back and login buttons, and sets the page's texts, colors,
 * offsets, privacy links and orientation. The inherited release undoes the listeners and configs
 * set here.
 */
package com.ls365.lvtu.oneKeyConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonParser;
import com.ls365.lvtu.R;
import com.ls365.lvtu.global.Config;
import com.ls365.lvtu.utils.ToastUtil;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class DialogBottomConfig extends BaseUIConfig {
    public DialogBottomConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }

    /**
     * Call before the helper shows the page; calling again first drops the previous XML and view
     * configs so they do not pile up. In the UI config the Y offsets run top to bottom: number
     * field 320, login button 382 with height 48 so it ends at 430, privacy text 446, SMS switch
     * link 522. The privacy checkbox starts unchecked, and opening and closing both use the
     * in_activity and out_activity animations.
     */
    @Override
    public void configAuthPage() {
        // 移除之前的自定义配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        //Android 8.0 上跟随下层Activity的方向，其余版本使用传感器竖屏
        int screenOritation;
        // Only API 26 follows the activity underneath; every other version gets sensor portrait.
        // The value is passed to setScreenOrientation at the end of the UI config.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOritation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        else {
            screenOritation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        //自定义授权布局加载的View
        mAuthHelper.addAuthRegisterXmlConfig(
                new UMAuthRegisterXmlConfig.Builder().setLayout(R.layout.custom_port_dialog, new UMAbstractPnsViewDelegate() {
                    // Runs when the custom layout's view is built; only tv_title gets a listener.
                    @Override
                    public void onViewCreated(View view) {
                        //这个回调中可以对控件及数据进行初始化操作
                        view.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject postData = new JSONObject();
                                postData.put("url", "root:pages/register/register.js");
                                // Opens the weex register script through the same /pages/weex
                                // route used for other weex pages, adding FLAG_ACTIVITY_NEW_TASK
                                // to the launch.
                                ARouter.getInstance().build("/pages/weex").withSerializable("params", postData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                            }
                        });
                    }
                }).build());


        //UI点击事件监听
        mAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Codes other than 700001 and 700002 are ignored.
                switch (code) {
                    case "700001"://点击授权页返回按钮
                        // The back button closes the auth page itself.
                        mAuthHelper.quitLoginPage();//授权页返回
                        break;
                    case "700002"://点击登录按钮
                        //checkbox是否选中
                        boolean isChecked = new JsonParser().parse(jsonString).getAsJsonObject().get("isChecked").getAsBoolean();
                        // jsonString must be a JSON object with a boolean isChecked. Since
                        // setPrivacyState(false) starts the box unchecked, a tap before the user
                        // checks it shows this toast; a checked tap does nothing here.
                        if (!isChecked) {//未选中协议不支持后续操作
                            ToastUtil.setToast(context, "请先阅读并同意协议内容");
                        }
                        break;
                }
            }
        });

        //自定义授权页UI
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setCheckedImgPath("calculator_icon_selected")//设置复选框选中时图片
                .setUncheckedImgPath("calculator_icon_default")//设置复选框未选中时图片
                .setCheckboxHidden(false)//显示复选框
                .setCheckBoxWidth(14)//设置复选框的宽
                .setCheckBoxHeight(14)//设置复选框的高
                .setPrivacyBefore("我已阅读并同意")
                .setAppPrivacyTwo("《用户服务协议》", Config.Companion.getUSER_AGREEMENT())
                .setAppPrivacyThree("《隐私政策》", Config.Companion.getLVTU_POLICY())//设置第三个协议
                .setPrivacyEnd("并使用本机号码登录")//设置协议名称后面的文字
                .setPrivacyOffsetY(446)//协议的Y轴偏移量
                .setAppPrivacyColor(Color.parseColor("#BBBBBB"), Color.parseColor("#11B790"))//设置协议文字颜色，基色-协议外文字颜色，协议色-协议文字颜色
                .setStatusBarHidden(false)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setStatusBarColor(Color.TRANSPARENT)//状态栏背景色保持透明
                .setLightColor(true)//亮色系UI
                .setNavHidden(true)//不显示导航栏
                .setPrivacyState(false)//设置协议默认勾选状态是否选中
                .setNumFieldOffsetY(320)//手机号码栏相对于屏幕上方的偏移量
                .setNumberSize(24)//设置号码框大小
                .setLogoHidden(true)//不显示应用图标
                .setSloganText("")//隐藏slogan文字
                .setSloganOffsetY(0)
                .setSloganTextSize(0)
                .setLogBtnText("本机一键登录")
                .setLogBtnOffsetY(382)
                .setLogBtnHeight(48)
                .setLogBtnMarginLeftAndRight(24)
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setLogBtnToastHidden(true)//隐藏登录按钮的默认提示
                .setSwitchAccHidden(false)//展示"切换账号"
                .setSwitchAccText("短信登录")//修改”切换账号“文字
                .setSwitchAccTextColor(Color.parseColor("#666666"))
                .setSwitchAccTextSize(14)//设置"切换账号"字体大小
                .setSwitchOffsetY(522)//设置"切换账号"的Y轴偏移
                .setAuthPageActIn("in_activity", "out_activity")//打开授权页的动画
                .setAuthPageActOut("in_activity", "out_activity")//关闭授权页的动画

                .setVendorPrivacyPrefix("《")//协议1-protocol1的前缀符
                .setVendorPrivacySuffix("》")//协议1-protocol1的后缀符

                .setScreenOrientation(screenOritation)
                .create());
    }


}
