/*
 * Schedules callbacks on the Android main thread, either once after a delay (timer) or repeatedly
 * at a fixed period (interval), and stops them through cancel(). Both methods store their
 * subscription in the same mDisposable field. Starting a new run replaces the stored handle, so
 * cancel() reaches only the most recently started subscription.
 */
package com.ls365.lvtu.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Rx定时器
 */
public class RxTimer {

    /**
     * Handle of the latest subscription from timer or interval; null until one of them has been
     * called.
     */
    private Disposable mDisposable;

    public void timer(long milliseconds, final RxAction rxAction) {
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Remembers this subscription so onComplete can tell whether mDisposable still
                    // points to it.
                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = d;
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        // Observable.timer emits 0 once and then completes. Disposing only while
                        // mDisposable is still this subscription keeps the completion from
                        // stopping a timer or interval started later.
                        if (mDisposable == own) {
                            cancel();
                        }
                    }
                });
    }

    /**
     * Emits 0, 1, 2, ... with the first tick after one period and never completes, so it runs
     * until cancel() is called.
     */
    public void interval(long milliseconds, final RxAction rxAction) {
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface RxAction {
        void action(long count);
    }
}
