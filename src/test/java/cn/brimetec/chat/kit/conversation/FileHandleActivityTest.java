/*
 * Checks, under Robolectric alone and without the backend, that a file already saved in the cache
 * opens in another app. The test writes the file, starts FileHandleActivity with its remote URL,
 * saved path and name, then taps the more button and the open-other item in the topmost window. It
 * reads the view intent that is started and queries its content URI through the app's content
 * resolver, which must report the file's own name and byte length.
 */
package cn.brimetec.chat.kit.conversation;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A file someone sent in a chat, already downloaded, opened in another app. */
@RunWith(RobolectricTestRunner.class)
public class FileHandleActivityTest {

    @Test
    public void fileMessageOpensInAViewerThroughAContentUri() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The non-ASCII name and the .pdf ending are both checked below: as the DISPLAY_NAME
        // served for the URI, and next to the application/pdf type.
        File file = new File(app.getCacheDir(), "合同.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any bytes do here; their count is what the SIZE column must match.
            out.write("%PDF-1.4 合同".getBytes(StandardCharsets.UTF_8));
        }
        FileHandleActivity screen = Robolectric.buildActivity(FileHandleActivity.class, new Intent()
                .putExtra("remoteUrl", "https://files.example/合同.pdf").putExtra("saveFilePath", file.getAbsolutePath())
                .putExtra("fileName", file.getName())).setup().get();
        screen.findViewById(R.id.tv_btn_more).performClick();
        // the click blocks further clicks (ButterKnife's debouncing) until the looper runs
        shadowOf(Looper.getMainLooper()).idle();
        // The more menu is the last window added, so it is taken from the end of the list.
        List<View> windows = BackendTest.rootViews();
        windows.get(windows.size() - 1).findViewById(R.id.tv_open_other).performClick();

        // The viewer must be handed a content URI rather than the file path, with the pdf type set
        // on the intent.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        Uri uri = viewer.getData();
        assertEquals("content", uri.getScheme());
        try (Cursor served = app.getContentResolver().query(uri, null, null, null, null)) {
            // The cursor's single row holds the provider's columns for the file.
            served.moveToFirst();
            assertEquals(file.getName(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
