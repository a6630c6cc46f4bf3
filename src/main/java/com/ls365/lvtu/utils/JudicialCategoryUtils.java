/*
 * Loads the bundled asset judicialCategory.json, parses it with Gson into a list of
 * JudicialCategoryBean and delivers that list to the caller's Observer. Reading and parsing run on
 * the RxJava io scheduler, and onNext and onComplete reach the observer on the Android main
 * thread. Each parse also stores its result in a static field.
 */
package com.ls365.lvtu.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ls365.lvtu.bean.JudicialCategoryBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class JudicialCategoryUtils {
    /**
     * Replaced by the newest parsed list each time getJudicialCategoryDataList runs.
     */
    private static List<JudicialCategoryBean> dataList;

    public static void getJudicialCategoryDataList(Context context, Observer<List<JudicialCategoryBean>> observer) {
        Observable
                .<List<JudicialCategoryBean>>create(emitter -> {
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        InputStream inputStream = context.getResources().getAssets().open("judicialCategory.json");
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream );
                        BufferedReader reader = new BufferedReader( inputStreamReader );
                        String line;
                        // readLine strips the line breaks. JSON treats those breaks as whitespace,
                        // so the joined text parses the same as the file.
                        while (( line = reader.readLine() ) != null) {
                            stringBuilder.append( line );
                        }
                        reader.close();
                        inputStreamReader.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic
                    // List<JudicialCategoryBean> type, so Gson builds bean objects rather than
                    // generic maps. The result is stored in dataList and also emitted.
                    emitter.onNext(dataList = gson.fromJson(stringBuilder.toString(), new TypeToken<List<JudicialCategoryBean>>(){}.getType()));
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
