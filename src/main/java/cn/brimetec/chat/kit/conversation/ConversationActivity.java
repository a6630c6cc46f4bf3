package cn.brimetec.chat.kit.conversation;

import android.widget.TextView;

import cn.brimetec.chat.kit.WfcBaseActivity;

import com.ls365.lvtu.R;
import com.obtevia.im.listCache.IMItemBean3;

import org.litepal.LitePal;

import java.util.List;
import java.util.Map;

/**
 * The group chat of a cooperation order (route /pages/im/cooperation). The "params" extra is a map
 * whose "target" is the IM group id; without it the screen closes. The title is the order's title
 * from the message list, if it has the group.
 */
public class ConversationActivity extends WfcBaseActivity {
    @Override
    protected int contentLayout() {
        return R.layout.conversation_activity;
    }

    @Override
    protected void afterViews() {
        Map<?, ?> params = (Map<?, ?>) getIntent().getSerializableExtra("params");
        Object target = params == null ? null : params.get("target");
        if (target == null) {
            finish();
            return;
        }
        List<IMItemBean3> rows = LitePal.where("imGroupId like ?", target.toString()).find(IMItemBean3.class);
        ((TextView) findViewById(R.id.toolbar_title)).setText(rows.isEmpty() ? "协作订单" : rows.get(0).getTitle());
        if (getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerFrameLayout, ConversationFragment.newInstance(target.toString()))
                    .commit();
        }
    }
}
