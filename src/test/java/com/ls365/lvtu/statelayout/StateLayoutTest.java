/*
 * Opens HelpCenter and follows its empty, error and content states through two reloads, answering
 * every Retrofit request with the current value of answer. Before each test, an RxJava assembly
 * hook finds each Retrofit BodyObservable. It swaps the call's OkHttp client for a copy whose
 * interceptor returns answer, so no server is reached. page decides which state is visible, and
 * tap clicks the clickable container under a state's text to reload.
 */
package com.ls365.lvtu.statelayout;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.HelpCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
 * BaseActivity's state pages (LoadHelper) as HelpCenter drives them. Each request made by a screen
 * is answered with {@link #answer} by an interceptor added to the client Retrofit calls with.
 */
@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {
    /**
     * Read by the interceptor when a request runs, not when it is installed, so setting it before
     * a tap decides the next reply.
     */
    private String answer;

    /**
     * Reads a field declared on the object's runtime class itself; inherited fields are not found
     * this way.
     */
    private static Object get(Object from, String name) throws Exception {
        Field f = from.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(from);
    }

    @Before
    public void answerEveryRequest() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Called for every Observable as it is assembled. Only those named BodyObservable are
        // changed; all others pass through untouched.
        RxJavaPlugins.setOnObservableAssembly(o -> {
            if (o.getClass().getSimpleName().equals("BodyObservable")) {
                // Reaches the wrapped call through upstream, then originalCall, where callFactory
                // is the OkHttpClient the request will use.
                Object call = get(get(o, "upstream"), "originalCall");
                Field client = call.getClass().getDeclaredField("callFactory");
                client.setAccessible(true);
                // newBuilder copies the client's settings, then adds an interceptor that returns a
                // 200 with answer as the JSON body.
                client.set(call, ((OkHttpClient) client.get(call)).newBuilder().addInterceptor(chain ->
                        new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                                .body(ResponseBody.create(answer, MediaType.get("application/json"))).build()).build());
            }
            // The same Observable is returned, so only its call's client changes.
            return o;
        });
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Searches the tree depth-first and reports true for the first ProgressBar that is shown.
     */
    private static boolean spinning(View v) {
        if (v instanceof ProgressBar) {
            return v.isShown();
        }
        // For a view that is not a ViewGroup the loop does not run, so a plain leaf returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (spinning(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks content, empty and error in that order and returns the entry name of the first one
     * shown. If none is shown, it reports "loading" when a shown spinner exists and "none"
     * otherwise.
     */
    private static String page(HelpCenter screen) {
        for (int id : new int[]{R.id.smartRefreshLayout, R.id.empty_title, R.id.error_title}) {
            if (screen.findViewById(id).isShown()) {
                return screen.getResources().getResourceEntryName(id);
            }
        }
        return spinning(screen.getWindow().getDecorView()) ? "loading" : "none";
    }

    /** A tap on a page's text lands on the page's clickable container. */
    private static void tap(View v) {
        // Climbs the parent chain until it reaches a view with a click listener, then clicks that
        // view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void loadingThenEmptyErrorOrContentAndATapOnEmptyOrErrorReloads() {
        // An empty data array with state 0 leads to the empty page once the looper has run.
        answer = "{\"state\":0,\"msg\":\"\",\"data\":[]}";
        HelpCenter help = Robolectric.buildActivity(HelpCenter.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("empty_title", page(help));

        answer = "{\"state\":3,\"msg\":\"服务维护中\"}";
        tap(help.findViewById(R.id.empty_title));
        // Right after the tap, before idling, the loading state is visible.
        assertEquals("loading", page(help));
        shadowOf(Looper.getMainLooper()).idle();
        // State 3 shows the error page, with the server's msg as its text.
        assertEquals("error_title", page(help));
        assertEquals("服务维护中", ((TextView) help.findViewById(R.id.error_title)).getText().toString());

        // Two rows lead to the content page, and the list adapter holds both.
        answer = "{\"state\":0,\"msg\":\"\",\"data\":[{\"id\":1,\"title\":\"如何认证\",\"link\":\"u1\"},{\"id\":2,\"title\":\"如何提现\",\"link\":\"u2\"}]}";
        tap(help.findViewById(R.id.error_title));
        assertEquals("loading", page(help));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("smartRefreshLayout", page(help));
        assertTrue(help.isShowContent());
        assertEquals(2, ((RecyclerView) help.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
