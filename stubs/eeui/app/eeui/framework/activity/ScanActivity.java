// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the QR scanner. There is
// no camera here, so it ends at once with RESULT_CANCELED, as a scan the user backs out of.
package app.eeui.framework.activity;

import android.app.Activity;
import android.os.Bundle;

public class ScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
