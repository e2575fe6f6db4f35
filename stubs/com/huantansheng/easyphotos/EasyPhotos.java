// Stand-in for the album library (this fork is served nowhere): a builder that opens the album
// page, which lets the user pick through the system picker.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.engine.GlideEngine2;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    /**
     * Ignores isShowCamera, useWidth and the engine; the album library shows a camera entry when
     * asked.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, GlideEngine2 imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private final Intent intent;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, EasyPhotosActivity.class);
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            intent.putExtra("fileProviderAuthority", authority);
            return this;
        }

        /**
         * At most videoCount videos, pictureCount pictures and count items in all; with singleType,
         * only items of the first item's type.
         */
        public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount, int count, JSONObject options) {
            intent.putExtra("singleType", singleType)
                    .putExtra("videoCount", videoCount)
                    .putExtra("pictureCount", pictureCount)
                    .putExtra("count", count);
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
