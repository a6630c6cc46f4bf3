// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: a page window. No weex
// renderer is here, so it shows the page's title and url.
package app.eeui.framework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.eeui.framework.extend.bean.PageBean;
import app.eeui.framework.ui.eeui;

import com.alibaba.fastjson.JSON;

public class PageActivity extends AppCompatActivity {
    public static final String EXTRA_PAGE = "pageInfo";
    private PageBean pageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eeui.init(this);
        String json = getIntent().getStringExtra(EXTRA_PAGE);
        pageInfo = json == null ? null : JSON.parseObject(json, PageBean.class);
        if (pageInfo == null) pageInfo = new PageBean();
        String title = pageInfo.getPageTitle() == null || pageInfo.getPageTitle().isEmpty() ? pageInfo.getPageName() : pageInfo.getPageTitle();
        setTitle(title);
        TextView view = new TextView(this);
        view.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText((title == null ? "" : title + "\n") + (pageInfo.getUrl() == null ? "" : pageInfo.getUrl()));
        try {
            if (pageInfo.getBackgroundColor() != null) view.setBackgroundColor(Color.parseColor(pageInfo.getBackgroundColor()));
        } catch (IllegalArgumentException ignored) {
        }
        setContentView(view);
    }

    public PageBean getPageInfo() {
        return pageInfo;
    }
}
