/*
 * Runs a callback once, either on the RxJava io scheduler, on the Android main thread, or on the
 * main thread after a delay in seconds. Each method wraps one value in Observable.just and moves
 * its delivery with observeOn. No Disposable is returned, so a scheduled call cannot be cancelled.
 * Any exception thrown by the consumer is only logged under the tag "Err".
 */
package com.ls365.lvtu.utils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxUtils {

    public static void io(Consumer<Integer> consumer) {
        // The emitted 0 carries no meaning; it only triggers the consumer.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .subscribe(consumer, e -> Log.e("Err", "accept: " + e));
    }

    public static <T> void io(T data, Consumer<T> consumer) {
        Observable.just(data)
                .observeOn(Schedulers.io())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e("Err", "io err = " + e);
                    }
                });
    }

    public static void ui(Consumer<Integer> consumer) {
        Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e("Err", "io err = " + e);
                    }
                });
    }

    /**
     * 延迟发送数据
     *
     * @param delay    延迟秒数
     */
    public static void delay(Consumer<Integer> consumer, long delay) {
        // The delay waits on the computation scheduler, then observeOn hands the value to the main
        // thread; e.g. delay 2 calls the consumer about two seconds later.
        Observable.just(0)
                .delay(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e("Err", "io err = " + e);
                    }
                });
    }
}
