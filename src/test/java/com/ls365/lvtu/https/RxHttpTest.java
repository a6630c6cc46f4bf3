/*
 * Sends one postWithJson through a real RxHttp and checks which HttpResult callback receives the
 * result, and with what. post adds an interceptor through reflection to RxHttp's private client
 * builder. That interceptor returns a fixed JSON answer or throws, so the result depends only on
 * the answer string. The callbacks write into outcome, which post reads after idling the main
 * looper.
 */
package com.ls365.lvtu.https;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a server answer reaches HttpResult through RxHttp, ResultJsonDeser and RxHttpObserver.
 * The answer is given by an interceptor in RxHttp's own client (no server is reached).
 */
@RunWith(RobolectricTestRunner.class)
public class RxHttpTest {
    /**
     * Written by whichever callback runs, in the form "ok data msg" or "fail state msg".
     */
    private String outcome;

    @Before
    public void synchronous() {
        // Runs io-scheduled work on the calling thread, so the request completes inside post.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Each call makes a new RxHttp with its own interceptor, so answers from different calls never
     * mix.
     */
    private String post(String answer) throws Exception {
        RxHttp http = new RxHttp(RuntimeEnvironment.getApplication());
        Field builder = RxHttp.class.getDeclaredField("builder");
        builder.setAccessible(true);
        ((OkHttpClient.Builder) builder.get(http)).addInterceptor(chain -> {
            if (answer == null) {
                // A null answer makes the request fail with an IOException instead of producing a
                // response.
                throw new IOException("unreachable");
            }
            // A 200 reply whose body is exactly the given answer, typed as application/json.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(answer, MediaType.get("application/json"))).build();
        });
        http.postWithJson("LitigationFeeCalculation", new JsonObject(), new HttpResult<String>() {
            @Override
            public void OnSuccess(String data, String msg) {
                outcome = "ok " + data + " " + msg;
            }

            @Override
            public void OnFail(int state, String msg) {
                outcome = "fail " + state + " " + msg;
            }
        });
        // The callbacks have set outcome only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void stateZeroReachesOnSuccessWithDataAndMessage() throws Exception {
        // For state 0, OnSuccess receives data "1280" and msg "done".
        assertEquals("ok 1280 done", post("{\"state\":0,\"msg\":\"done\",\"data\":\"1280\"}"));
    }

    @Test
    public void otherStatesReachOnFail() throws Exception {
        // A non-zero state goes to OnFail with that state and the server's msg.
        assertEquals("fail 3 busy", post("{\"state\":3,\"msg\":\"busy\",\"data\":\"x\"}"));
        // -1006 always comes without its message
        assertEquals("fail -1006 ", post("{\"state\":-1006,\"msg\":\"expired\"}"));
    }

    @Test
    public void emptyMessageIsReplacedByNetworkAndStateCode() throws Exception {
        // Only the start and end are checked. The text between "fail 5 " and the ending 2005网络异常
        // is not fixed by this test.
        String got = post("{\"state\":5,\"msg\":\"\"}");
        assertTrue(got, got.startsWith("fail 5 ") && got.endsWith("2005网络异常"));
    }

    @Test
    public void transportErrorReachesOnFailAsTimeout() throws Exception {
        // A transport failure becomes state -1 with the message 请求超时.
        assertEquals("fail -1 请求超时", post(null));
    }
}
