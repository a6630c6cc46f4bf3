// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves: the delegate of a custom login page layout.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
