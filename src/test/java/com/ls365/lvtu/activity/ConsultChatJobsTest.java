/*
 * Drives the consult chat screen against the backend BackendTest provides: each test signs in,
 * opens ConsultChat for an order id as its tradeId extra, and waits for the client's question to
 * show before acting. The picture test first fills a ContentProvider registered under the media
 * store authority with one row that points at a file it writes. The picker that the chat starts is
 * then built by hand, and its result is handed back to the chat. Outcomes are checked in the
 * backend's stored chat, on a reopened screen, and in the local voice store.
 */
package com.ls365.lvtu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.greendao.VoiceDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

import static com.ls365.lvtu.Screens.reopened;
import static com.ls365.lvtu.Screens.shows;
import static com.ls365.lvtu.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A paid text consult with a client: messages, pictures, voice (J9). */
public class ConsultChatJobsTest extends BackendTest {
    /**
     * messages() counts the chat of the first order in the backend's data, so the picture test
     * relies on that order being this one.
     */
    private static final String ORDER = "Q202612150001";

    /**
     * Builds the screen through its full lifecycle only after signing in, then polls until the
     * opening question shows, so callers start from a loaded conversation.
     */
    private ConsultChat chat() {
        signIn();
        ConsultChat chat = Robolectric.buildActivity(ConsultChat.class, new Intent().putExtra("tradeId", ORDER)).setup().get();
        until("the consult", () -> shows(chat, "律师您好，我想咨询离婚时房产分割的问题。"));
        return chat;
    }

    /** A picture in the phone's gallery, as the media store lists it. */
    private void galleryHasAPicture() throws IOException {
        // The file sits in the app's external files dir, so it has a real absolute path for the
        // DATA column and a nonzero length for SIZE.
        File picture = new File(app.getExternalFilesDir(null), "IMG_0001.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes fixed bytes, decoded from the Base64 text, as the file's content.
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // The cursor has only the three columns that the row below fills, whatever projection a
        // query asks for.
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE});
        // One row with id 1, holding the path and byte count of the file just written.
        gallery.addRow(new Object[]{1, picture.getAbsolutePath(), picture.length()});
        // Set before the provider is built, because query hands back this static cursor as it is.
        Gallery.pictures = gallery;
        // Registers Gallery under MediaStore.AUTHORITY, so media store queries made in this test
        // reach it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // Grants both storage permissions up front, so a permission check on the way to the picker
        // passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The phone's media store, holding the pictures a test put there. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads what the test set beforehand.
         */
        static Cursor pictures;

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores uri, projection, selection and order, so every query gets the same cursor,
            // or null if no test set one.
            return pictures;
        }

        /**
         * This and the operations below do nothing and return null or 0, because the tests only
         * read from the gallery.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the item view at an adapter position, or null until the layout manager has laid that
     * position out, which is why callers poll it with until.
     */
    private static View child(Activity screen, int list, int position) {
        RecyclerView shown = screen.findViewById(list);
        return shown.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void textAndPictureFromTheMorePanelSentToTheClientComeBackWhenTheConsultReopens() throws IOException {
        // Fills the gallery before any screen can query it.
        galleryHasAPicture();
        ConsultChat chat = chat();
        String text = "婚前首付、婚后共同还贷的房产，共同还贷部分及增值由双方分割。";
        ((EditText) chat.findViewById(R.id.chat_content)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();

        chat.findViewById(R.id.chat_more).performClick();
        // Runs main-looper work due within a second, so the panel's 图片 entry is there to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(chat, "图片");
        // The chat started the picker for a result; the same intent is used to build ImageSelect
        // and to deliver the result back.
        ShadowActivity.IntentForResult picking = shadowOf(chat).getNextStartedActivityForResult();
        ImageSelect gallery = Robolectric.buildActivity(ImageSelect.class, picking.intent).setup().get();
        // The single gallery picture is expected at position 1 of the picker's list.
        until("the picture", () -> child(gallery, R.id.photo_recyclerView, 1) != null);
        child(gallery, R.id.photo_recyclerView, 1).findViewById(R.id.check).performClick();
        gallery.findViewById(R.id.right_text).performClick();
        // The picker and the chat were built separately, so the picker's result intent is
        // delivered to the chat by hand with RESULT_OK.
        shadowOf(chat).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        // 4 is the size the test expects in the order's stored chat once the text and the picture
        // have both reached it.
        until("both to be sent", () -> messages() == 4);
        // The reopened screen has to show both messages on a fresh load, not from the first
        // screen's views.
        ConsultChat again = reopened(chat);
        until("the text", () -> shows(again, text));
        until("the picture", () -> again.findViewById(R.id.service_image_content) != null);
    }

    /**
     * Reads the stored chat from the backend's data directly, not through the app.
     */
    private int messages() {
        return backend.data().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("chat").size();
    }

    @Test
    public void clientVoiceLosesItsUnheardMarkOnceHeardAndKeepsItThatWay() {
        ConsultChat chat = chat();
        until("the voice", () -> chat.findViewById(R.id.client_voice) != null);
        // Before anything is played, the unheard dot shows.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.client_voice_red).getVisibility());
        chat.findViewById(R.id.client_voice).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.client_voice_red).getVisibility());
        // The heard state also lands in VoiceDBManager, whose queryVoice(2) must now answer 2.
        assertEquals(2, VoiceDBManager.getInstance(app).queryVoice(2));
        ConsultChat again = reopened(chat);
        until("the voice", () -> again.findViewById(R.id.client_voice) != null);
        // After reopening, the dot stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.client_voice_red).getVisibility());
    }

    @Test
    public void firstReplyToAWaitingConsultStartsItAndShowsTheQuestionOnce() {
        signIn();
        // A second order, one still waiting for its first reply.
        ConsultChat chat = Robolectric.buildActivity(ConsultChat.class, new Intent().putExtra("tradeId", "Q202612150002")).setup().get();
        until("the consult", () -> shows(chat, "公司拖欠三个月工资，怎么申请劳动仲裁？"));
        ((EditText) chat.findViewById(R.id.chat_content)).setText("请先准备好劳动合同和工资流水。");
        chat.findViewById(R.id.chat_send).performClick();
        // The remaining-time text is the sign the first reply started the service.
        until("the service to start", () -> shows(chat, "剩余服务时间"));
        // the question and the reply
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
