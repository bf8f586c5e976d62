// Stand-in for com.github.wildma:IDCardCamera: a window-less hand-off to the system camera that writes the photo to a file.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the system camera with its output in a file of the app's (external) cache folder, shared
 * through the app's FileProvider (authority: package name + ".fileProvider"), and answers
 * IDCardCamera.RESULT_CODE with the file's path once the camera has written it.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(IDCardCamera.IMAGE_PATH);
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "idcard_" + getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 0) + "_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IDCardCamera.IMAGE_PATH, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = new File(path);
        if (resultCode == RESULT_OK && file.length() > 0) {
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, path));
        } else {
            file.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
