package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationInputPanel;

import com.ls365.lvtu.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The input panel's "more" page: the exts in pages of eight. A tap on an ext runs its
 * {@link ExtContextMenuItem} method (a choice of titles when it has several). An ext may put its
 * own view into the container; reset() takes it away again.
 */
public class ConversationExtension {
    private static final int PAGE_SIZE = 8;

    private final ConversationFragment fragment;
    private final ConversationInputPanel inputPanel;
    private final FrameLayout container;
    private final ViewPager pager;
    private final List<ConversationExt> exts;
    private boolean hideOnScroll = true;

    public ConversationExtension(ConversationFragment fragment, ConversationInputPanel inputPanel, FrameLayout container, ViewPager pager) {
        this.fragment = fragment;
        this.inputPanel = inputPanel;
        this.container = container;
        this.pager = pager;
        exts = ConversationExtManager.getConversationExts();
        for (int i = 0; i < exts.size(); i++) {
            exts.get(i).onBind(fragment, fragment.getMessageViewModel(), fragment.getConversation(), this, i);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (exts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int page) {
                GridView grid = new GridView(parent.getContext());
                grid.setNumColumns(4);
                grid.setAdapter(new ExtPageAdapter(exts.subList(page * PAGE_SIZE, Math.min(exts.size(), (page + 1) * PAGE_SIZE))));
                grid.setOnItemClickListener((p, v, position, id) -> onExtClick(exts.get(page * PAGE_SIZE + position)));
                parent.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int page, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
    }

    private void onExtClick(ConversationExt ext) {
        List<Method> methods = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Method m : ext.getClass().getDeclaredMethods()) {
            ExtContextMenuItem item = m.getAnnotation(ExtContextMenuItem.class);
            if (item == null) continue;
            methods.add(m);
            titles.add(item.title());
        }
        if (methods.size() == 1) {
            run(ext, methods.get(0));
        } else if (methods.size() > 1) {
            new AlertDialog.Builder(fragment.requireContext())
                    .setItems(titles.toArray(new String[0]), (d, which) -> run(ext, methods.get(which))).show();
        }
    }

    private void run(ConversationExt ext, Method method) {
        try {
            method.invoke(ext, container, ext.conversation);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
        if (container.getChildCount() > 1) pager.setVisibility(View.GONE);
    }

    /** The input panel the exts live in. */
    public View getContainerLayout() {
        return inputPanel;
    }

    /** Keeps the panel open while the message list is touched or scrolled, until reset(). */
    public void disableHideOnScroll() {
        hideOnScroll = false;
    }

    public boolean canHideOnScroll() {
        return hideOnScroll;
    }

    /** Takes away a view an ext put into the container and shows the exts again. */
    public void reset() {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) != pager) container.removeViewAt(i);
        }
        pager.setVisibility(View.VISIBLE);
        hideOnScroll = true;
    }

    /** Resets and closes the input panel's extra panels. */
    public void closeExtension() {
        inputPanel.collapse();
    }

    /** Hands a result to the ext that asked for it; false when none did. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= exts.size()) return false;
        exts.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    private static class ExtPageAdapter extends BaseAdapter {
        private final List<ConversationExt> page;

        ExtPageAdapter(List<ConversationExt> page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int position) {
            return page.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_ext_item, parent, false);
            ConversationExt ext = page.get(position);
            ((ImageView) view.findViewById(R.id.extIconImageView)).setImageResource(ext.iconResId());
            ((TextView) view.findViewById(R.id.extTitleTextView)).setText(ext.title(parent.getContext()));
            return view;
        }
    }
}
