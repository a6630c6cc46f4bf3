/*
 * Process-wide registry mapping a tag to the Disposable of a running request. All methods lock on
 * the single instance. Adding under an existing tag replaces the entry, so only the latest
 * disposable for that tag can be cancelled.
 */
package com.ls365.lvtu.https;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Running requests by tag (the method name), so a screen can cancel its request when it closes.
 */
public class RxApiManager implements RxActionManager<String> {
    private static final RxApiManager instance = new RxApiManager();
    private final Map<String, Disposable> disposables = new HashMap<>();

    public static RxApiManager get() {
        return instance;
    }

    @Override
    public synchronized void add(String tag, Disposable disposable) {
        disposables.put(tag, disposable);
    }

    @Override
    public synchronized void remove(String tag) {
        // Forgets the tag without disposing, for a request that has finished.
        disposables.remove(tag);
    }

    @Override
    public synchronized void cancel(String tag) {
        // Removing first means a cancelled tag cannot be cancelled twice; an unknown tag does
        // nothing.
        Disposable disposable = disposables.remove(tag);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public synchronized void cancelAll() {
        for (Disposable disposable : disposables.values()) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // Emptied only after every active entry has been disposed.
        disposables.clear();
    }
}
