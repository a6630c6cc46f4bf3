/*
 * Shows a voice message's length and unheard dot, and plays its local file when tapped. The
 * MediaPlayer and the path it plays are static, so every audio row shares them. A tap on any row
 * first releases whatever is playing, and starts the tapped clip only if it was not the one
 * already playing. The length is read from the local file's metadata on each bind.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;

import com.ls365.lvtu.R;

import java.io.File;

/**
 * A voice message: its length in seconds, a dot while a received one is unheard; a tap plays it,
 * a second tap stops it. The IM client has no voice content yet, so no content type maps here.
 */
@LayoutRes(resId = R.layout.conversation_item_audio)
public class AudioMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.audioImageView)
    ImageView ivAudio;
    @BindView(R.id.durationTextView)
    TextView durationTextView;
    @BindView(R.id.audioContentLayout)
    RelativeLayout contentLayout;
    @Nullable
    @BindView(R.id.playStatusIndicator)
    View playStatusIndicator;

    private static MediaPlayer player;
    private static String playingPath;

    public AudioMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        File file = messageViewModel.mediaMessageContentFile(message);
        long ms = 0;
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(file.getPath());
                // The duration key gives milliseconds as text; a missing value makes parseLong
                // throw, and the catch below turns that into no length.
                ms = Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                r.release();
            }
        } catch (Exception ignored) {
            // not downloaded yet or not audio: no length
        }
        // Rounds up to whole seconds: 1001 ms gives (1001 + 999) / 1000 = 2, shown as 2''; 3000 ms
        // gives 3.
        durationTextView.setText(ms > 0 ? (ms + 999) / 1000 + "''" : "");
        if (playStatusIndicator != null) {
            playStatusIndicator.setVisibility(message.message.direction == MessageDirection.Receive
                    && message.message.status == MessageStatus.Unread ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.audioContentLayout)
    public void onClick(View view) {
        File file = messageViewModel.mediaMessageContentFile(message);
        // Worked out before the release below, because releasing clears player and every tap would
        // then look like a fresh start.
        boolean playing = player != null && file.getPath().equals(playingPath);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playing || !file.exists()) return;
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(file.getPath());
            // A later tap may already have replaced the player, so the shared field is cleared
            // only while it still points at this one.
            p.setOnCompletionListener(mp -> {
                mp.release();
                if (player == mp) player = null;
            });
            p.prepare();
            p.start();
            // Stored only after start succeeded; on failure the new player is released and the row
            // keeps its unheard dot.
            player = p;
            playingPath = file.getPath();
        } catch (Exception e) {
            p.release();
            return;
        }
        // Changes only the in-memory status, which onBind reads, so later binds of this object
        // hide the dot.
        if (message.message.status == MessageStatus.Unread) message.message.status = MessageStatus.Readed;
        if (playStatusIndicator != null) playStatusIndicator.setVisibility(View.GONE);
    }
}
