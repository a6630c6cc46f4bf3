/*
 * Opens links as the system would: a browsable VIEW intent is resolved against the manifest, and
 * the matching activity is built with it. Each test then checks which activity took the link and
 * what it started next, through the intent that nextStarted returns for the expected class.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.router.ShowWebInfo;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Links from outside the app open its screens (J31). */
public class DeepLinkJobsTest extends BackendTest {

    /** A browser hands the link over: the VIEW intent goes to the activity whose manifest filter matches it. */
    private Activity open(String link) throws ClassNotFoundException {
        // An intent's categories must all appear in a filter for it to match, so adding BROWSABLE
        // matches only filters that accept links from a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        // Naming the resolved component makes the built activity's intent carry it, as a delivered
        // intent does.
        view.setClassName(app, target.activityInfo.name);
        // asSubclass fails at once if the resolved class is not an Activity.
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).setup().get();
    }

    @Test
    public void appLinkToAPageOpensThatPageWithTheLinksParameters() throws ClassNotFoundException {
        signIn();
        Activity link = open("lvtulawyer://app.deeplink-one.example/app/lvtulawyer/pages/tradepaydetail?tradeId=Q202612150001");
        assertEquals(DeepLinkActivity.class, link.getClass());
        // The tradeId from the link's query must reach ConsultChat inside its serializable
        // "params" map.
        Map<?, ?> params = (Map<?, ?>) nextStarted(ConsultChat.class).getSerializableExtra("params");
        assertEquals("Q202612150001", params.get("tradeId"));
    }

    @Test
    public void webLinkOpensHomeThenTheWebPageWithTheToken() throws ClassNotFoundException {
        signIn();
        // The weburl value is percent-encoded; the web page's url must come out decoded, with the
        // saved loginToken appended.
        Activity home = open("lvtu://weblvtu?weburl=https%3A%2F%2Fm.app.example%2Factivity%2Findex.html");
        assertEquals(Home.class, home.getClass());
        assertEquals("https://m.app.example/activity/index.html?loginToken=" + SpUtil.Obtain(app, "loginToken", ""),
                nextStarted(ShowWebInfo.class).getStringExtra("url"));
    }

    @Test
    public void webLinkWithoutAPageOpensHome() throws ClassNotFoundException {
        signIn();
        // With no weburl, only the activity that took the link is checked.
        assertEquals(Home.class, open("lvtu://weblvtu").getClass());
    }
}
