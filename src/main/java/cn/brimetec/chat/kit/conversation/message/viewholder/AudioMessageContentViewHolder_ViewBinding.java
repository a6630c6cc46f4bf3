/*
 * Wires an audio message holder to its item layout: the constructor lets the parent binding run
 * first, then looks up the audio icon, duration text and content layout, and routes debounced
 * clicks on the layout to the holder's onClick. unbind reverses this once, nulling the holder's
 * view fields, detaching the click listener and then calling the parent unbind.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ls365.lvtu.R;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private AudioMessageContentViewHolder target;

    /**
     * Kept so unbind can remove the click listener it set on the content layout.
     */
    private View contentLayoutViewRef;

    public AudioMessageContentViewHolder_ViewBinding(final AudioMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'ivAudio'", ImageView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.audioContentLayout, "field 'contentLayout' and method 'onClick'");
        target.contentLayout = Utils.castView(view, R.id.audioContentLayout, "field 'contentLayout'", RelativeLayout.class);
        contentLayoutViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Looked up without the required check, so a layout lacking this id leaves the field null
        // instead of failing.
        target.playStatusIndicator = source.findViewById(R.id.playStatusIndicator);
    }

    @Override
    public void unbind() {
        AudioMessageContentViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivAudio = null;
        target.durationTextView = null;
        target.contentLayout = null;
        target.playStatusIndicator = null;

        contentLayoutViewRef.setOnClickListener(null);
        contentLayoutViewRef = null;

        super.unbind();
    }
}
