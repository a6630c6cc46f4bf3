/*
 * A bottom-anchored wheel picker built on CommonPopup. The constructor inflates the layout and
 * wraps it in a PopupWindow; the chainable setters then fill the title, items, start index and
 * callback, and show() displays the popup and darkens the background. Scrolling the wheel updates
 * the current index, and the confirm button dismisses the popup and passes the item at that index
 * to the WheelSelect callback. Any dismissal, whether by button, back key or outside touch, runs
 * toggleBright again to brighten the window.
 */
package com.ls365.lvtu.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.ls365.lvtu.Interface.WheelSelect;
import com.ls365.lvtu.R;

import java.util.List;

/**
 * 封装的时间或其他原生选择列表
 */
public class PickerPopup<T> extends CommonPopup implements View.OnTouchListener {
    private PopupWindow popupWindow;
    private List<T> data;
    private int current;
    private WheelSelect<T> select;
    private String title;
    private AppCompatTextView tvTitle;
    private WheelView wheelView;

    public PickerPopup(Context context) {
        super(context);
        // initView runs first so the views exist before initPopup wraps them; the button lambdas
        // read popupWindow only when clicked, which is after it has been assigned.
        initPopup(initView(context));
    }

    /**
     * 打开
     */
    public void show() {
        // Anchored to the Activity content view with bottom-left gravity and zero offsets, so the
        // full-width popup sits against the bottom edge.
        popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        //背景逐渐变暗显示
        toggleBright();
    }

    /**
     * 获得原生文本选择的实例对象并初始化
     *
     * @param context
     * @return
     */
    private View initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_picker, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        //关闭弹出框
        btnCancel.setOnClickListener(v -> popupWindow.dismiss());
        btnCancel.setOnTouchListener(this);

        tvTitle = view.findViewById(R.id.tv_picker_title);
        tvTitle.setText(title);

        Button btnSet = view.findViewById(R.id.btn_set);
        btnSet.setOnTouchListener(this);
        // Requires setData and addSelectClick to have been called first, because the click reads
        // data and select directly; current must also be a valid index into data.
        btnSet.setOnClickListener(v -> {
            popupWindow.dismiss();
            select.clickItem(data.get(current), current);
        });

        wheelView = view.findViewById(R.id.wheel_view_picker);
        //是否循环滚动，false表示不循环滚动，true表示可循环滚动
        wheelView.setCyclic(false);
        //设置条目间距
        wheelView.setLineSpacingMultiplier(1.5f);
        //设置滚轮文字大小
        wheelView.setTextSize(30);
        wheelView.setTextXOffset(1);
        // Only scrolling changes current, so confirming without scrolling uses the index from
        // setCurrent, or 0. For example, after setCurrent(1), scrolling to item 2 and confirming
        // calls clickItem(data.get(2), 2).
        wheelView.setOnItemSelectedListener(index -> current = index);
        return view;
    }

    /**
     * 初始化弹出框
     */
    private void initPopup(View content) {
        popupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //设置空背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //进入和退出动画
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        //点返回键或者弹出框外部隐藏
        popupWindow.setFocusable(true);
        //允许弹出框外部点击隐藏
        popupWindow.setOutsideTouchable(true);
        //设置软键盘不覆盖弹出框
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //关闭时背景恢复变亮
        popupWindow.setOnDismissListener(this::toggleBright);
    }

    /**
     * 设置弹出框内容的标题
     *
     * @param title
     * @return
     */
    public PickerPopup setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置弹出框内容的数据
     *
     * @param data
     * @return
     */
    public PickerPopup setData(List<T> data) {
        this.data = data;
        wheelView.setAdapter(new ArrayWheelAdapter<>(data));
        return this;
    }

    /**
     * 设置弹出框内容的数据选中位置
     *
     * @param current
     * @return
     */
    public PickerPopup setCurrent(int current) {
        this.current = current;
        wheelView.setCurrentItem(current);
        return this;
    }

    /**
     * 设置弹出框内容的数据选择后的操作方法
     *
     * @param select
     * @return
     */
    public PickerPopup addSelectClick(WheelSelect<T> select) {
        this.select = select;
        return this;
    }

    /**
     * 设置按钮按下时的回调函数
     *
     * @param v
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //设置按钮透明度
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;

        }
        // Returning false leaves the event unconsumed, so the click listeners still fire after the
        // pressed-alpha change.
        return false;
    }
}
