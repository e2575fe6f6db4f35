/*
 * Grabs a video's frame at time zero with MediaMetadataRetriever and writes it as a JPEG into
 * UniAppImg under the activity's external files directory, returning the absolute path.
 */
package com.telrarel.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoThumbnailUtil {

    /**
     * 功能描述: 截取视频首帧，保存为 UniAppImg/<name>.jpg，返回其路径；取不到首帧时抛出 IOException
     */
    public static String saveVideoFirstFrameToImage(String path, String name, Activity activity) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            throw new IOException("cannot read video " + path, e);
        } finally {
            // Released in finally, so the retriever is freed whether or not the frame was read.
            retriever.release();
        }
        if (frame == null) {
            throw new IOException("no frame in video " + path);
        }
        File dir = new File(activity.getExternalFilesDir(null), "UniAppImg");
        dir.mkdirs();
        // An existing file of the same name is overwritten; for example, name clip gives clip.jpg.
        File image = new File(dir, name + ".jpg");
        try (OutputStream os = new FileOutputStream(image)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return image.getAbsolutePath();
    }
}
