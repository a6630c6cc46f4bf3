package cn.brimetec.chat.kit;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ls365.lvtu.R;

/**
 * Base screen of the chat kit: sets contentLayout() (which holds a Toolbar R.id.toolbar), binds its
 * views with ButterKnife, shows the up arrow, then calls afterViews().
 */
public abstract class WfcBaseActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        unbinder = ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        afterViews();
    }

    protected abstract int contentLayout();

    /** The options menu resource, 0 for none. */
    protected int menu() {
        return 0;
    }

    protected void afterViews() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu() != 0) getMenuInflater().inflate(menu(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** True when every permission is granted. */
    public boolean checkPermission(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
