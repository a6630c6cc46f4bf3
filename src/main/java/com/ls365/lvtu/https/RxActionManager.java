package com.ls365.lvtu.https;

import io.reactivex.disposables.Disposable;

/**
 * Keeps RxJava subscriptions keyed by a tag, so they can be removed or cancelled by tag, or all
 * cancelled together.
 */
public interface RxActionManager<T> {
    void add(T tag, Disposable disposable);

    void remove(T tag);

    void cancel(T tag);

    void cancelAll();
}
