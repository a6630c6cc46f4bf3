/*
 * Routes a serializable "params" map extra to a Weex page through ToWeexPageUtil, using the map's
 * "url", its nested "params" object and its "pageSetting" string. Without the extra, or without a
 * url, it starts PushActivity when eeui's activity list has at most one entry. It finishes itself
 * in every branch.
 */
package com.ls365.lvtu.router;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.eeui.framework.extend.module.eeui;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.activity.PushActivity;
import com.ls365.lvtu.utils.ToWeexPageUtil;

import java.util.Map;

public class WeexRouterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A null intent and a missing extra both take this branch.
        if (getIntent() == null || getIntent().getSerializableExtra("params") == null) {
            if (eeui.getActivityList().size() <= 1) {
                Intent intent = new Intent(this, PushActivity.class);
                startActivity(intent);
            }
            finish();
        } else {

            Map map = (Map)getIntent().getSerializableExtra("params");
            if (map != null) {
                JSONObject params = new JSONObject(map);
                String url = params.getString("url");
                if (url != null) {
                    if (url.startsWith("root:")) {
                        url = "file://assets/eeui/" + url.substring(5);
                    }
                    ToWeexPageUtil.Companion.toWeexPage(url, params.getJSONObject("params"),params.getString("pageSetting"));
                } else {
                    if (eeui.getActivityList().size() <= 1) {
                        Intent intent = new Intent(this, PushActivity.class);
                        startActivity(intent);
                    }
                }
            }
            finish();
        }
    }
}
