// Stand-in for com.leo618:zip (AndroidZip): ZipManager zips a file or a whole folder with java.util.zip.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipManager {
    private static final String TAG = "ZipManager";
    private static boolean debug = true;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ZipManager() {
    }

    /** Switches this library's logging on or off. */
    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Zips targetPath (a file, or a folder with everything under it, the folder's name being the
     * root of the entries) into destinationFilePath on a worker thread. The callback runs on the
     * main thread: onStart, onProgress (by bytes read) and onFinish.
     */
    public static void zip(final String targetPath, final String destinationFilePath, final IZipCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(callback, -1, false);
                boolean success = false;
                try {
                    writeZip(new File(targetPath), new File(destinationFilePath), callback);
                    success = true;
                } catch (IOException e) {
                    if (debug) Log.e(TAG, "zip failed: " + targetPath, e);
                }
                post(callback, -2, success);
            }
        }, TAG).start();
    }

    private static void writeZip(File target, File destination, IZipCallback callback) throws IOException {
        if (!target.exists()) throw new IOException("not found: " + target);
        List<File> files = new ArrayList<>();
        collect(target, files);
        long total = 0;
        for (File f : files) total += f.length();
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
        String base = target.getParentFile() == null ? "" : target.getParentFile().getAbsolutePath() + File.separator;
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destination))) {
            for (File f : files) {
                String name = f.getAbsolutePath().substring(base.length()).replace(File.separatorChar, '/');
                if (f.isDirectory()) {
                    out.putNextEntry(new ZipEntry(name + "/"));
                    out.closeEntry();
                    continue;
                }
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(f.lastModified());
                out.putNextEntry(entry);
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total == 0 ? 100 : (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(callback, percent, false);
                        }
                    }
                }
                out.closeEntry();
                if (debug) Log.d(TAG, "added " + name);
            }
        }
        if (lastPercent != 100) post(callback, 100, false);
    }

    /** The file itself, then (for a folder) each child depth-first; empty folders are kept. */
    private static void collect(File file, List<File> into) {
        into.add(file);
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children == null) return;
        for (File child : children) collect(child, into);
    }

    /** what: -1 start, -2 finish, else a percentage. */
    private static void post(final IZipCallback callback, final int what, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (what == -1) callback.onStart();
                else if (what == -2) callback.onFinish(success);
                else callback.onProgress(what);
            }
        });
    }
}
