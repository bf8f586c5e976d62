// Stand-in for com.leo618:zip (AndroidZip): the callback of ZipManager.zip.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
