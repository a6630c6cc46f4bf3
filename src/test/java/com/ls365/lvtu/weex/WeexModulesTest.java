/*
 * Checks that the Weex modules answer a page through JSCallback, with the app running against the
 * test backend. The first test takes the ordered answer lines that WeexHostExample.answers
 * collects for the app. It matches the toast, the alert, a stored value, the login, the router
 * push with the activity it opened, the trade list and a payment result, then confirms that the
 * stored login token is signed in on the backend. The second test builds RequestCooperationModule
 * by name and calls its downloadFile with a recording callback. It waits for the answer and
 * expects isSuccess to be false.
 */
package com.ls365.lvtu.weex;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.WeexHostExample;
import com.ls365.lvtu.utils.SpUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The weex modules answer a page through its callbacks (J33), driven as the host example drives them. */
public class WeexModulesTest extends BackendTest {

    @Test
    public void weexModulesAnswerThePageThroughItsCallbacks() throws Exception {
        List<String> answers = WeexHostExample.answers(app);
        assertEquals("HLWXModalModule.toast shows [保存成功]", answers.get(0));
        assertEquals("HLWXModalModule.showAlert -> {\"index\":1}", answers.get(1));
        assertEquals("HLEventModule.getValueWithKey -> {\"value\":\"income\"}", answers.get(2));
        assertEquals("HLWXLoginModule.login -> {\"isSuccess\":true}", answers.get(4));
        // The login answer alone is not enough: the token stored under loginToken must also be one
        // the test backend reports as signed in.
        assertTrue(backend.isSignedIn((String) SpUtil.Obtain(app, "loginToken", "")));
        assertEquals("HLRouterModule.pushUrl -> {\"isSuccess\":true}", answers.get(5));
        // The entry after the pushUrl answer is indented and names the activity that was opened,
        // with the extras it received.
        assertEquals("  opened cn.brimetec.chat.kit.conversation.ConversationActivity {\"target\":\"coop-3001\"}", answers.get(6));
        // Both trade ids must appear, in either order; the whole answer is the failure message, so
        // a mismatch shows what came back.
        assertTrue(answers.get(7), answers.get(7).contains("\"tradeId\":\"C202612150001\"") && answers.get(7).contains("\"tradeId\":\"C202612150002\""));
        assertEquals("HLPayModel.payTradeType -> {\"msg\":\"支付失败\",\"isSuccess\":false}", answers.get(8));
    }

    @Test
    public void aFileTheServerDoesNotHaveIsNotReportedAsDownloaded() throws Exception {
        // A CopyOnWriteArrayList lets the callback add entries from whichever thread answers while
        // until reads the list.
        List<Object> answers = new CopyOnWriteArrayList<>();
        WXModule cooperation = WXSDKEngine.createModule("RequestCooperationModule", new WXSDKInstance(app));
        WXSDKEngine.invoke(cooperation, "downloadFile", "https://static.example/files/missing.pdf", new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Keep-alive answers go through invoke as well, so the list records them however
                // the module replies.
                invoke(data);
            }
        });
        // downloadFile answers asynchronously, so the assert waits until at least one answer is in
        // the list; only the first one is checked.
        until("the download to answer", () -> !answers.isEmpty());
        assertEquals(false, ((Map<?, ?>) answers.get(0)).get("isSuccess"));
    }
}
