/*
 * Opens the "url" entry of the serializable "params" map extra with an ACTION_VIEW intent, then
 * finishes at once, so it shows nothing itself.
 */
package com.ls365.lvtu.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class DownloadRouterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, nothing is opened, but the activity still finishes.
        Map map = (Map)getIntent().getSerializableExtra("params");
        if (map != null) {
            JSONObject params = new JSONObject(map);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(params.getString("url")));
            startActivity(intent);
        }
        finish();
    }
}
