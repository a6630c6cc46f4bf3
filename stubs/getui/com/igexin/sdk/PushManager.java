// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: the client API. No push server is reachable: alias
// bindings are only kept here and get no command result; messages reach the app only through dispatchTransmitMessage.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> intentService;
    private final Set<String> aliases = new LinkedHashSet<>();

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public boolean bindAlias(Context context, String alias) {
        return bindAlias(context, alias, null);
    }

    /** Kept only once initialize() has run. */
    public synchronized boolean bindAlias(Context context, String alias, String sn) {
        return this.context != null && alias != null && aliases.add(alias);
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return unBindAlias(context, alias, isSelf, null);
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        return aliases.remove(alias);
    }

    /** Feedback goes to the push server, which is unreachable: nothing is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /**
     * The push side hands a pass-through message to the app, as the SDK does: the registered GTIntentService is created
     * on context's application, its onReceiveMessageData runs on a worker thread, then the service ends. Returns once
     * the service has handled the message; with no service registered the message is dropped.
     */
    public void dispatchTransmitMessage(Context context, GTTransmitMessage msg) throws InterruptedException {
        Class<? extends GTIntentService> c;
        synchronized (this) {
            c = intentService;
        }
        if (c == null) return;
        GTIntentService service;
        try {
            service = c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attach(context.getApplicationContext());
        service.onCreate();
        Thread worker = new Thread(() -> service.onReceiveMessageData(service, msg), "GTIntentService");
        worker.start();
        worker.join();
        service.onDestroy();
    }
}
