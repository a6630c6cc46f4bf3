/*
 * Turns incoming deep links into in-app navigation. Links arrive through pushUrl for raw URLs or
 * through the UMLink callbacks onLink and onInstall. Each link is normalised to a path starting
 * with /pages. Paths under /pages/weex, /pages/cooperationweex and /pages/posterweex open a Weex
 * page through ToWeexPageUtil, with a url, a pageSetting and the other parameters. Any other path
 * is opened through ARouter, with the parameters packed into a JSONObject extra named "params".
 * onLink can also post delayed EventBus events and set flags based on particular parameter values.
 */
package com.ls365.lvtu.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.activity.Home;
import com.ls365.lvtu.event.AuthEvent;
import com.ls365.lvtu.event.LinkEvent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyUMLinkListener implements UMLinkListener {
    /**
     * Used only by onInstall, which passes it to MobclickLink when re-dispatching an install URI.
     */
    private Context mContext;

    public MyUMLinkListener(Context context) {
        mContext = context;
    }

    /**
     * 解析deep_link
     *
     * @param url         待解析的链接
     * @param userAgent   自定义标识
     */
    public static void pushUrl(String url, String userAgent) {
        // Any exception raised while parsing or navigating is caught at the end and printed. A
        // malformed link therefore leads to no navigation instead of a crash.
        try {
            String page = "";
            String charset = "utf-8";
            String decedeUrl = url;
            String params = "";
            String urlValue = "";
            String pageSetting = "";
            String[] strList;
            String[] strReObjList;
            String[] str;
            String[] urlReList;
            Postcard postCard;

            JSONObject jsonObject = new JSONObject();
            try {
                // The whole link is decoded before it is split. Percent-encoded '?', '&' and '='
                // inside a nested URL therefore become separators in the steps below.
                decedeUrl = URLDecoder.decode(url, charset);
            } catch (UnsupportedEncodingException e) {
                // 途中出现错误，直接将URL放入
                e.printStackTrace();
            }
            // The known scheme and host prefixes are removed in this order. For example, an https
            // prefix followed by "/order/detail?id=5" leaves "/order/detail?id=5".
            decedeUrl = decedeUrl.replace("lvtulawyer://app.deeplink-one.example/app/lvtulawyer", "");
            decedeUrl = decedeUrl.replace("lvtulawyer:/", "");
            decedeUrl = decedeUrl.replace("https://m.mobile-two.example/app/lvtulawyer", "");
            decedeUrl = decedeUrl.replace("https://app.deeplink-one.example/app/lvtulawyer", "");
            decedeUrl = decedeUrl.replace("http://m.mobile-two.example/app/app/lvtulawyer", "");
            decedeUrl = decedeUrl.replace("http://app.deeplink-one.example/app/lvtulawyer", "");
            // Drops anything before the first "/pages/" segment, so the route always starts at
            // that segment when one is present.
            if (decedeUrl.contains("/pages/")) {
                decedeUrl = decedeUrl.substring(decedeUrl.indexOf("/pages/"));
            }
            // Bare paths get the prefix added, so "/order/detail" becomes "/pages/order/detail",
            // which is the form the routes below are matched against.
            if (!decedeUrl.startsWith("/pages")) {
                decedeUrl = "/pages" + decedeUrl;
            }
            //分隔page参数
            strList = decedeUrl.split("\\?");
            // Only the text before the first '?' is the route, and only the text between the first
            // and second '?' becomes the query.
            page = strList[0];
            params = strList.length > 1 ? strList[1] : "";
            // The three Weex prefixes go to the else branch. Every other route is built as an
            // ARouter postcard.
            if (!page.startsWith("/pages/weex") && !page.startsWith("/pages/cooperationweex") && !page.startsWith("/pages/posterweex")) {
                postCard = ARouter.getInstance().build(page);
                if (page.equals("/pages/web")) {
                    postCard.withString("ua", userAgent);
                    // Removes every "url=" in the query and keeps the rest as it is. For example,
                    // "url=a&b=c" becomes "a&b=c", so trailing pairs stay part of the url value.
                    String newUrl = params.replace("url=", "");
                    jsonObject.put("url", newUrl);
                } else {
                    strReObjList = params.split("&");
                    for (String string : strReObjList) {
                        str = string.split("=");
                        // Pairs without '=' are skipped. For "k=a=b", only "a" is stored under
                        // "k".
                        if (str.length > 1) jsonObject.put(str[0], str[1]);
                    }
                }
                // The parameters travel as a Serializable JSONObject under the extra "params".
                // This also happens when the query is empty.
                postCard.withSerializable("params", jsonObject).navigation();
            } else {
                strReObjList = params.split("&");
                for (String string : strReObjList) {
                    urlReList = string.split("=");
                    if (urlReList.length > 1) {
                        String key = urlReList[0];
                        String value = urlReList[1];
                        if (key.equals("url")) {
                            urlValue = value;
                        } else if (key.equals("params")) {
                            // The value of a "params" key must be a JSON object string. Its fields
                            // are merged into the other parameters.
                            jsonObject.putAll(JSONObject.parseObject(value));
                        } else if (key.equals("pageSetting")) {
                            pageSetting = value;
                        } else {
                            jsonObject.put(key, value);
                        }
                    }
                }
                // posterweex, cooperationweex and weex each choose their own ToWeexPageUtil page
                // type. All three pass an empty first argument.
                if (page.startsWith("/pages/posterweex")) {
                    ToWeexPageUtil.Companion.toServiceWeexPage("", urlValue, jsonObject, ToWeexPageUtil.Companion.getTOOL(), pageSetting);
                } else if (page.startsWith("/pages/cooperationweex")) {
                    ToWeexPageUtil.Companion.toServiceWeexPage("", urlValue, jsonObject, ToWeexPageUtil.Companion.getCOOPERATION(), pageSetting);
                } else if (page.startsWith("/pages/weex")) {
                    ToWeexPageUtil.Companion.toServiceWeexPage("", urlValue, jsonObject, ToWeexPageUtil.Companion.getDEFAULT(), pageSetting);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 解析UMLink传入的链接，链接上携带的参数通过 paramMap 传入
     *
     * @param link     链接路径
     * @param paramMap 链接参数
     */
    @Override
    public void onLink(String link, HashMap<String, String> paramMap) {
        JSONObject jsonObject = new JSONObject();
        // Removes the first "/app/lvtulawyer" occurrence and any later ones. Then, as in pushUrl,
        // a missing "/pages" prefix is added.
        link = link.replace("/app/lvtulawyer", "");
        String url = "";
        String pageSetting = "";
        if (!link.startsWith("/pages")) {
            link = "/pages" + link;
        }
        // For non-Weex routes, each parameter is copied into the ARouter extras unless one of the
        // special cases below stops the loop early.
        if (!link.startsWith("/pages/weex") && !link.startsWith("/pages/cooperationweex") && !link.startsWith("/pages/posterweex")) {
            int tab = 0;
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Keeps only the part of a value before its first '&'. For example, "3&x=1"
                // becomes "3".
                value = value != null ? value.split("&")[0] : null;
                if (key.equals("tab")) {
                    try {
                        // A non-numeric tab value is caught and ignored, and tab keeps its
                        // previous value.
                        tab = Integer.parseInt(value);
                        String finalValue = value;
                        // The tab switch event is posted 800 ms later through a Handler on the
                        // calling thread's Looper, not at once.
                        new Handler().postDelayed(() -> EventBus.getDefault().post(new LinkEvent(1, Integer.parseInt(finalValue))), 800);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The anniversary action only sets a flag on Home. Then the loop continues and the
                // action is copied into the extras like any other parameter.
                if (key.equals("action") && value.equals("7thAnniversaryRedPacket")) {
                    //七周年红包
                    Home.Companion.setUMlinkRefresh(true);
                } else if (key.equals("Type") && value.equals("1")) {
                    //认证
                    new Handler().postDelayed(() -> EventBus.getDefault().post(new AuthEvent(1)), 1000);
                    // Type=1 schedules the authentication event 1000 ms later and stops the loop.
                    // Parameters not yet visited are left out of the extras, but navigation still
                    // happens.
                    break;
                } else if (key.equals("action") && value.equals("showPersonalCard")) {
                    //显示个人名片
                    SpUtil.Save("showPersonalCard",true);
                    // The card event carries the tab only if the tab entry was visited before this
                    // one. HashMap iteration order decides that, not the order of the link.
                    if(tab > 0){
                        int finalTab = tab;
                        String finalValue1 = value;
                        new Handler().postDelayed(() -> EventBus.getDefault().post(new LinkEvent(1, finalTab,finalValue1)), 800);
                    }
                    // Stops copying parameters. Navigation below still runs with what has been
                    // collected so far.
                    break;
                }

                jsonObject.put(key, value);
            }
            // Navigates and returns, so the Weex handling below runs only for Weex routes.
            ARouter.getInstance().build(link).withSerializable("params", jsonObject).navigation();
            return;
        }
        // Weex routes take url and pageSetting out as separate arguments. All other keys become
        // page parameters.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = value != null ? value.split("&")[0] : null;
            if ("url".equals(key)) {
                url = value;
            } else if ("pageSetting".equals(key)) {
                pageSetting = value;
            } else {
                jsonObject.put(key, value);
            }
        }
        if (link.startsWith("/pages/posterweex")) {
            ToWeexPageUtil.Companion.toServiceWeexPage("", url, jsonObject, ToWeexPageUtil.Companion.getTOOL(), pageSetting);
        } else if (link.startsWith("/pages/cooperationweex")) {
            ToWeexPageUtil.Companion.toServiceWeexPage("", url, jsonObject, ToWeexPageUtil.Companion.getCOOPERATION(), pageSetting);
        } else if (link.startsWith("/pages/weex")) {
            ToWeexPageUtil.Companion.toServiceWeexPage("", url, jsonObject, ToWeexPageUtil.Companion.getDEFAULT(), pageSetting);
        }
    }

    @Override
    public void onInstall(HashMap<String, String> paramMap, Uri uri) { // APP第一次被安装时调用
        // The install parameters are only tested here. Only a non-empty URI leads to action: it is
        // sent back through MobclickLink, which delivers it to onLink on this same listener.
        if (!paramMap.isEmpty() || !uri.toString().isEmpty()) {
            if (!uri.toString().isEmpty()) {
                // 若传递了 uri，可跳转到 onLink 中处理
                MobclickLink.handleUMLinkURI(mContext, uri, this);

            }
        }
    }

    /**
     * Errors from deep-link parsing are ignored.
     */
    @Override
    public void onError(String error) { //deep link解析出错回调

    }
}
