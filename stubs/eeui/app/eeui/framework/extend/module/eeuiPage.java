// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: opens a page window.
package app.eeui.framework.extend.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.eeui.framework.activity.PageActivity;
import app.eeui.framework.extend.bean.PageBean;

import com.alibaba.fastjson.JSON;

public class eeuiPage {
    public static void openWin(Context context, PageBean bean) {
        app.eeui.framework.ui.eeui.init(context);
        Intent intent = new Intent(context, PageActivity.class).putExtra(PageActivity.EXTRA_PAGE, JSON.toJSONString(bean));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
