package com.ls365.lvtu.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ls365.lvtu.bean.AreaCityBean;
import com.ls365.lvtu.bean.AreaProvincesBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Provinces and their cities, read from the asset area.json.
 */
public class AreaUtils {
    /**
     * The list last loaded by getAreaDataList, null before that.
     */
    public static List<AreaProvincesBean> dataList;

    /**
     * Emits a freshly parsed list (callers may mark its entries) on the main thread.
     */
    public static void getAreaData(Context context, Observer<List<AreaProvincesBean>> observer) {
        Observable.fromCallable(() -> read(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the cached list, loading and caching it first when needed.
     */
    public static void getAreaDataList(Context context, Observer<List<AreaProvincesBean>> observer) {
        Observable.fromCallable(() -> dataList != null && !dataList.isEmpty() ? dataList : (dataList = read(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * "province city" for a city id, the province name for a province id, otherwise "".
     */
    public static String getProvinceCityById(int id) {
        AreaCityBean bean = getDetailById(id);
        if (bean == null) {
            return "";
        }
        return bean.getName() == null || bean.getName().isEmpty() ? bean.getEnName() : bean.getEnName() + " " + bean.getName();
    }

    /**
     * The region with this id as name = city name ("" for a province) and enName = province name;
     * null when unknown.
     */
    public static AreaCityBean getDetailById(int id) {
        String code = String.valueOf(id);
        if (dataList == null) {
            return null;
        }
        for (AreaProvincesBean province : dataList) {
            if (code.equals(province.getCode())) {
                return new AreaCityBean(province.getCode(), "", province.getName(), false);
            }
            if (province.getCitys() != null) {
                for (AreaCityBean city : province.getCitys()) {
                    if (code.equals(city.getCode())) {
                        return new AreaCityBean(city.getCode(), city.getName(), province.getName(), false);
                    }
                }
            }
        }
        return null;
    }

    private static List<AreaProvincesBean> read(Context context) throws Exception {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("area.json"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        return new Gson().fromJson(builder.toString(), new TypeToken<List<AreaProvincesBean>>() {
        }.getType());
    }
}
