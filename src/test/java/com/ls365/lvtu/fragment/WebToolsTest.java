/*
 * Opens each web tool tile from Home's Tool tab as a signed-in lawyer. It builds the PlatformWeb
 * screen each tap started and checks three things: the page's url, the JS interfaces registered on
 * its WebView, and that the lawyer's token appears in the user info. The AI tile goes through a
 * dialog before its page opens.
 */
package com.ls365.lvtu.fragment;

import android.os.Looper;
import android.webkit.WebView;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.Home;
import com.ls365.lvtu.activity.PlatformWeb;
import com.ls365.lvtu.global.Config;
import com.ls365.lvtu.jsbridge.ApiImpl;
import com.ls365.lvtu.jsbridge.GlobalEventApiImpl;
import com.ls365.lvtu.jsbridge.UserInfoImpl;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web tools of the Tool tab (J22): each opens its page with the lawyer's token and the page's JS objects. */
public class WebToolsTest extends BackendTest {

    /** The page the started PlatformWeb loads, after checking the JS objects it added for the page. */
    private String pageOf(String token) {
        // Builds PlatformWeb from the intent that nextStarted returns for it, then inspects the
        // WebView through its Robolectric shadow.
        PlatformWeb screen = Robolectric.buildActivity(PlatformWeb.class, nextStarted(PlatformWeb.class)).setup().get();
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webView));
        assertTrue(page.getJavascriptInterface("navigator") instanceof ApiImpl);
        assertTrue(page.getJavascriptInterface("globalWebEvent") instanceof GlobalEventApiImpl);
        String user = ((UserInfoImpl) page.getJavascriptInterface("userCenter")).getUserInfo();
        // The user info string must contain the token; it is also passed as the failure message.
        assertTrue(user, user.contains(token));
        return page.getLastLoadedUrl();
    }

    @Test
    public void webToolsOpenTheirPagesWithTheTokenAndTheJsObjects() {
        // The token is read back from preferences after signIn, so the expected urls end with the
        // value the app itself will use.
        signIn();
        String token = (String) SpUtil.Obtain(app, "loginToken", "");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.radio_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Config.Companion config = Config.Companion;
        // Holds pairs of tile id and expected url prefix, so the loop steps by two. Each expected
        // url is the prefix followed by the token.
        Object[] tools = {R.id.tool_fagui, config.getXBG_URL() + "?type=statute&loginToken=",
                R.id.tool_leian, config.getXBG_URL() + "?type=classCase&loginToken=", R.id.tool_geo, config.getGEO() + "?loginToken="};
        for (int i = 0; i < tools.length; i += 2) {
            home.findViewById((int) tools[i]).performClick();
            assertEquals(tools[i + 1] + token, pageOf(token));
        }
        home.findViewById(R.id.tool_ai).performClick();
        // Waits until the AI tile's dialog shows its text before pressing xbg_go, which opens the
        // forecast page.
        untilShown("您还有可用的量刑预测次数。");
        ShadowDialog.getLatestDialog().findViewById(R.id.xbg_go).performClick();
        assertEquals(config.getXBG_URL() + "?type=forecast&loginToken=" + token, pageOf(token));
    }
}
