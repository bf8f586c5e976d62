// Stand-in for com.github.HuanTanSheng:EasyPhotos: the album builder that starts the picker.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

public final class AlbumBuilder {
    private final Activity activity;

    AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The system picker has no puzzle menu. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /** The system picker has no clean menu. */
    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    /** The picked photos come back to onActivityResult(requestCode, RESULT_OK, data) under EasyPhotos.RESULT_PHOTOS. */
    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }
}
