/*
 * Dims and restores the host Activity window behind a popup with a 200 ms animation, and gives
 * subclasses the window's content view to anchor to. Each toggleBright call runs one fade and,
 * when that fade ends, flips the bright flag, so calls must alternate: the first darkens and the
 * next brightens. The context must be an Activity, since every window access casts it to one.
 */
package com.ls365.lvtu.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.ls365.lvtu.utils.AnimUtil;

/**
 * 封装popup动画模块
 */
public class CommonPopup {

    private Context context;
    private float bgAlpha = 1f;    //初始化透明度
    private boolean bright = false;  //为true时下次动画使背景变亮，为false时使背景变暗
    private AnimUtil animUtil;

    public CommonPopup(Context context) {
        this.context = context;
        animUtil = new AnimUtil();
    }

    /**
     * 背景明暗切换动画
     */
    public void toggleBright() {
        //三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.5f--1f的
        animUtil.setValueAnimator(0.5f, 1f, 200);
        animUtil.addUpdateListener(pro -> {
            //pro从0.5递增到1，变暗时取反向的值
            if (!bright) {
                // Mirrors the rising 0.5 to 1 range into 1 to 0.5, so the window fades down while
                // darkening; for example, pro 0.7 becomes 0.8.
                pro = 1.5f - pro;
            }
            bgAlpha = pro;
            //每次从0.5~1，或者1~0.5
            backgroundAlpha(pro);
        });
        //动画执行完毕后切换背景明暗状态
        animUtil.addEndListner(animation -> bright = !bright);
        animUtil.startAnimator();
    }

    /**
     * 此方法用于设置背景透明度,这个bgAlpha和wmlp.alpha 是背景窗口的属性不是popupWeindow的。
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
        // Only the exact end value 1 clears the dim flag, so the window is fully undimmed after
        // brightening; any lower value keeps it dimmed.
        if (bgAlpha == 1) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 取消动画
     */
    public void cancel() {
        animUtil.cancelAnimator();
    }


    /**
     * 获取该Activity/Window根Layout
     *
     * @return
     */
    public View getRootView() {
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
