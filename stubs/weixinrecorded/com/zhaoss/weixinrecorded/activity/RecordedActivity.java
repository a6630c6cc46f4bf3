// Stand-in for the video recorder library (com.zhaoss.weixinrecorded), which no registry serves. There is no
// camera here, so it ends at once with RESULT_CANCELED and no recording.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.os.Bundle;

public class RecordedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
