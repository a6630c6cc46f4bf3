package com.ls365.lvtu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.eeui.framework.activity.PageActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.ToWeexPageUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Weex host's part, as an example (J33): no JS engine runs here, so this does for a page what
 * the Weex bridge does, and no more. It registers the app's modules as base/BaseApplication does,
 * opens a page window, makes the modules by their registered names for it, calls a few of their
 * methods as a page would and prints what comes back through each JSCallback. The backend stand-in
 * (stubs/server) answers the calls that go out. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexHostExample {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(WeexHostExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.weex(app);
        app.initARouter(app);
        answers(app).forEach(System.out::println);
    }

    /** The page's calls, each with what came back to it, in the order they came. */
    public static List<String> answers(Application app) throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/wallet/wallet.js", null);
        Activity page = Robolectric.buildActivity(PageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WXSDKInstance instance = new WXSDKInstance(page);

        WXModule modal = WXSDKEngine.createModule("HLWXModalModule", instance);
        WXSDKEngine.invoke(modal, "toast", JSON.parseObject("{\"title\":\"保存成功\",\"icon\":\"success\"}"));
        List<String> shown = new ArrayList<>();
        BackendTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        answers.add("HLWXModalModule.toast shows " + shown);
        WXSDKEngine.invoke(modal, "showAlert", JSON.parseObject("{\"title\":\"提示\",\"content\":\"确认提现吗？\","
                + "\"confirmText\":\"确认\",\"cancelText\":\"取消\",\"showCancel\":true}"), answer(answers, "HLWXModalModule.showAlert"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");

        WXModule event = WXSDKEngine.createModule("HLEventModule", instance);
        WXSDKEngine.invoke(event, "saveKeyValue", "walletTab", "income");
        WXSDKEngine.invoke(event, "getValueWithKey", "walletTab", "", answer(answers, "HLEventModule.getValueWithKey"));

        JsonObject lawyer = Backend.start().data().getAsJsonArray("lawyers").get(0).getAsJsonObject();
        WXModule login = WXSDKEngine.createModule("HLWXLoginModule", instance);
        WXSDKEngine.invoke(login, "encrypt", lawyer.get("password").getAsString(), answer(answers, "HLWXLoginModule.encrypt"));
        String password = JSON.parseObject(answers.get(answers.size() - 1).split(" -> ")[1]).getString("data");
        WXSDKEngine.invoke(login, "login", lawyer.get("mobilePhone").getAsString(), password, answer(answers, "HLWXLoginModule.login"));
        await(answers, "HLWXLoginModule.login");

        shadowOf(app).clearNextStartedActivities();
        WXModule router = WXSDKEngine.createModule("HLRouterModule", instance);
        WXSDKEngine.invoke(router, "pushUrl", "/pages/im/cooperation?target=coop-3001", answer(answers, "HLRouterModule.pushUrl"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        answers.add("  opened " + opened.getComponent().getClassName() + " " + JSON.toJSONString(opened.getSerializableExtra("params")));

        WXModule cooperation = WXSDKEngine.createModule("RequestCooperationModule", instance);
        WXSDKEngine.invoke(cooperation, "requestPostOrderApi", "/api/order/imCooperationList",
                JSON.parseObject("{\"imGroupId\":\"coop-3001\",\"sc\":0}"), answer(answers, "RequestCooperationModule.requestPostOrderApi"));
        await(answers, "RequestCooperationModule.requestPostOrderApi");

        WXModule pay = WXSDKEngine.createModule("HLPayModel", instance);
        WXSDKEngine.invoke(pay, "payTradeType", 1, new JSONObject(), answer(answers, "HLPayModel.payTradeType"));
        return answers;
    }

    /** A page's callback: what comes back is kept as "call -> answer". */
    private static JSCallback answer(List<String> answers, String call) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(call + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private static void await(List<String> answers, String call) {
        BackendTest.until(call + " to answer " + answers, () -> answers.stream().anyMatch(a -> a.startsWith(call + " -> ")));
    }

    /** Taps the button with that text, as the user does. */
    private static void tap(View window, String text) {
        ArrayList<View> views = new ArrayList<>();
        window.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get().performClick();
    }
}
