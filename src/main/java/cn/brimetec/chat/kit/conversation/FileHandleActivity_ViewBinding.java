/*
 * Binds FileHandleActivity's annotated fields to views found under a root view and attaches click
 * listeners that forward to its handler methods; unbind undoes both. Both tv_btn_more and iv_right
 * route to onMenuClick, and iv_stop routes to onStopDownload. Resource ids come from three R
 * classes: the imported picture-library R for toolbar_title, the app R for most views, and the
 * eeui R for rootView.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

import com.luck.picture.lib.R;

public class FileHandleActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind nulls it and treats null as already cleared.
   */
  private FileHandleActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View tvBtnDownloadView;

  private View tvBtnViewFileView;

  private View tvBtnMoreView;

  private View ivRightView;

  private View ivStopView;

  public FileHandleActivity_ViewBinding(FileHandleActivity target) {
    // With no explicit root, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FileHandleActivity_ViewBinding(final FileHandleActivity target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.tv_file_name = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing, using this description naming the field and
    // method in its message. The local view is reused for each clickable view.
    view = Utils.findRequiredView(source, com.ls365.lvtu.R.id.tv_btn_download, "field 'tv_btn_download' and method 'onDownload'");
    target.tv_btn_download = Utils.castView(view, com.ls365.lvtu.R.id.tv_btn_download, "field 'tv_btn_download'", TextView.class);
    tvBtnDownloadView = view;
    // DebouncingOnClickListener drops a repeat click arriving before the previous one has been
    // handled, so a quick double tap does not call onDownload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ls365.lvtu.R.id.tv_btn_view_file, "field 'tv_btn_view_file' and method 'onViewFile'");
    target.tv_btn_view_file = Utils.castView(view, com.ls365.lvtu.R.id.tv_btn_view_file, "field 'tv_btn_view_file'", TextView.class);
    tvBtnViewFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFile(p0);
      }
    });
    target.tv_download_progress = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.tv_download_progress, "field 'tv_download_progress'", TextView.class);
    // This listener and the one on iv_right both open the same menu.
    view = Utils.findRequiredView(source, com.ls365.lvtu.R.id.tv_btn_more, "field 'tv_btn_more' and method 'onMenuClick'");
    target.tv_btn_more = Utils.castView(view, com.ls365.lvtu.R.id.tv_btn_more, "field 'tv_btn_more'", TextView.class);
    tvBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ls365.lvtu.R.id.iv_right, "field 'iv_right' and method 'onMenuClick'");
    target.iv_right = Utils.castView(view, com.ls365.lvtu.R.id.iv_right, "field 'iv_right'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    target.iv_file_icon = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.iv_file_icon, "field 'iv_file_icon'", ImageView.class);
    target.iv_mask_progress = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.iv_mask_progress, "field 'iv_mask_progress'", ImageView.class);
    view = Utils.findRequiredView(source, com.ls365.lvtu.R.id.iv_stop, "field 'iv_stop' and method 'onStopDownload'");
    target.iv_stop = Utils.castView(view, com.ls365.lvtu.R.id.iv_stop, "field 'iv_stop'", ImageView.class);
    ivStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopDownload(p0);
      }
    });
    target.layout_download = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.layout_download, "field 'layout_download'", ConstraintLayout.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, com.ls365.lvtu.R.id.layout_progress, "field 'layout_progress'", RelativeLayout.class);
    // rootView is the anchor the activity passes when it shows the file pop-up.
    target.rootView = Utils.findRequiredViewAsType(source, eeui.android.eeuiPicture.R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileHandleActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets so the binding no longer refers to the
    // activity.
    this.target = null;

    target.toolbar_title = null;
    target.tv_file_name = null;
    target.tv_btn_download = null;
    target.tv_btn_view_file = null;
    target.tv_download_progress = null;
    target.tv_btn_more = null;
    target.iv_right = null;
    target.iv_file_icon = null;
    target.iv_mask_progress = null;
    target.iv_stop = null;
    target.layout_download = null;
    target.layout_progress = null;
    target.rootView = null;

    // The anonymous listeners capture the target, so detaching them stops the views from keeping
    // the activity reachable.
    tvBtnDownloadView.setOnClickListener(null);
    tvBtnDownloadView = null;
    tvBtnViewFileView.setOnClickListener(null);
    tvBtnViewFileView = null;
    tvBtnMoreView.setOnClickListener(null);
    tvBtnMoreView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivStopView.setOnClickListener(null);
    ivStopView = null;

    // The base class clears its bindings last, after this class's own.
    super.unbind();
  }
}
