// Stand-in for the LanSoSdk video editor's file helper (com.lansosdk.videoeditor); no registry serves it.
package com.lansosdk.videoeditor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileFromAssets {
    /** Copies the file srcPath to dstPath; false if it could not. */
    public static boolean copyFile(String srcPath, String dstPath) {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
