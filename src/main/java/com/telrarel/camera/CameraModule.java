/*
 * A uni-app native module that lets script code pick or capture photos and videos and then answers
 * its callback from onActivityResult. goCamera opens the EasyPhotos album/capture selector with
 * request code 1000, and open starts WXCameraActivity with request code 20. Each chosen item is
 * described as a File (type, path and, for videos, a first-frame thumbnail from
 * VideoThumbnailUtil), and the items are wrapped in a FileBean inside a FileDataBean. The callback
 * field is shared between the two launchers and onActivityResult: a launcher must store it before
 * the result arrives, a later launch replaces it, and it is cleared after each answer. getUDID
 * separately returns the device's ANDROID_ID.
 */
package com.telrarel.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine2;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.telrarel.camera.per.File;
import com.telrarel.camera.per.FileBean;
import com.telrarel.camera.per.FileDataBean;
import com.telrarel.camera.per.PermissionUtils;
import com.telrarel.camera.wxcamera.WXCameraActivity;
import com.telrarel.utils.VideoThumbnailUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraModule extends UniModule {

    /**
     * Pending script callback for the current goCamera or open request; onActivityResult invokes
     * it once and then sets it back to null.
     */
    private UniJSCallback callback = null;
    List<Photo> mSelected = new ArrayList<>();

    /**
     * 功能描述: 拍摄图片、录制视频、从手机相册选择图片及视频
     */
    @UniJSMethod(uiThread = true)
    public void goCamera(JSONObject options, final UniJSCallback callback) {

        Log.d("CameraModule","TJLC_LOG：goCamera: 方法执行");

        // Work is only done when the context is an Activity; otherwise nothing is launched and the
        // callback is never invoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            // Authority is the app package name plus ".fileprovider", so it has to match a
            // FileProvider declared under that name for captured files to be shared.
            String fileProviderAuthority = ((Activity) mUniSDKInstance.getContext()).getPackageName() + ".fileprovider";
            // Permissions are requested with code 991, but the album is started right after this
            // call without waiting for the outcome; onRequestPermissionsResult only hands the
            // result to super.
            PermissionUtils.checkPermission(((Activity) mUniSDKInstance.getContext()), 991, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            });
            // Request code 1000 is the one onActivityResult matches for album results, and the
            // script's options object is passed straight to the selector.
            EasyPhotos.createAlbum(((Activity) mUniSDKInstance.getContext()), false, false, GlideEngine2.getInstance())
                    .setFileProviderAuthority(fileProviderAuthority)
                    .complexSelector(false, 9, 9,9,options)
                    .start(1000);
        }

    }

    /**
     * 功能描述: 打开拍照页面
     */
    @UniJSMethod(uiThread = true)
    public void open(JSONObject options, final UniJSCallback callback) {

        Log.d("CameraModule","TJLC_LOG：open: 方法执行");

        mUniSDKInstance.getContext().getPackageName();
        if (mUniSDKInstance.getContext() instanceof Activity) {
            // The callback is stored before the camera page starts; its result is picked up in
            // onActivityResult by resultCode 20 together with non-null data.
            this.callback = callback;
            //创建跳转到拍照页面的Intent
            Intent intent = new Intent(mUniSDKInstance.getContext(), WXCameraActivity.class);
            //跳转到拍照页，返回到onActivityResult
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 20);
        }

    }

    /**
     * 功能描述: 获取设备的UDID
     */
    @UniJSMethod(uiThread = false)
    public void getUDID(UniJSCallback callback) {
        // Runs off the UI thread, and the ANDROID_ID string is handed to the callback as it is.
        String udid = android.provider.Settings.Secure.getString(mUniSDKInstance.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        callback.invoke(udid);
    }

    /**
     * 功能描述: 接收上个页面的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("onActivityResult","返回值" + requestCode);

        // Album branch: only a successful result for request 1000 is handled; a cancelled album
        // gets no callback, and the stored callback stays set until the next answer.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK){

            //从手机相册选择图片及视频返回到本页面的
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // The optional description text is copied into the FileBean only when it is non-empty.
            String resultIllustrate = data.getStringExtra("keyOfEasyPhotosResultIllustrate");

            // 构建发送给uniapp的 FileBean 实例
            FileBean fileBean = new FileBean();
            if (!TextUtils.isEmpty(resultIllustrate)) {
                fileBean.setText(resultIllustrate);
            }
            ArrayList<File> fileList = new ArrayList<>();

            // 逐个提取所选的每一个的url
            for (int i = 0; i < resultPhotos.size(); i++) {
                File file = new File();
                //类型
                String type = resultPhotos.get(i).type.split("/")[0];
                file.setType(type);
                //图片路径
                String imgPath = copyUriToUniAppImgDir(mUniSDKInstance.getContext(), resultPhotos.get(i).uri);
                if (imgPath == null) continue; // 复制失败的项目不回传
                file.setUrl(imgPath);
                Log.d("onActivityResult","图片路径:" + imgPath);

                //如果所选的「项目」为视频，则需要「截取」视频的首帧图片，作为视频的缩略图
                if (type.equals("video")) {
                    try {

                        // The thumbnail is named after the file name up to its first dot, e.g.
                        // "clip.v2.mp4" gives "clip". When it fails the item is answered without a
                        // thumbnail.
                        String videoThumbPath = VideoThumbnailUtil.saveVideoFirstFrameToImage(resultPhotos.get(i).path, resultPhotos.get(i).name.split("\\.")[0], (Activity) mUniSDKInstance.getContext());
                        file.setThumbUrl(videoThumbPath);
                        Log.d("TJLC_LOG", "截图后本地路径: " + videoThumbPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                fileList.add(file);
            }

            // The list may be empty, or shorter than the selection when copies fail; either way it
            // is still sent.
            fileBean.setFile(fileList);
            FileDataBean dataBean = new FileDataBean();
            Log.d("onActivityResult","图片数量:" + fileBean.getFile().size());
            dataBean.setData(fileBean);
            //通过回调回传给uniapp
            this.callback.invoke(dataBean);
            // Clearing the callback makes sure a repeated result cannot answer the same script
            // request twice.
            this.callback = null;

        }else if (resultCode == 20 && data != null){

            //拍摄图片、视频
            String resultPath = data.getStringExtra("final_result_bundle");
            // If the flag extra is missing, the default of false treats the result as a video.
            boolean isImage = data.getBooleanExtra("final_result_bundle1", false);
            String resultIllustrate = data.getStringExtra("final_result_bundle2");

            // 构建发送给uniapp的 FileBean 实例
            FileBean fileBean = new FileBean();
            if (!TextUtils.isEmpty(resultIllustrate)) {
                fileBean.setText(resultIllustrate);
            }

            ArrayList<File> fileList = new ArrayList<>();
            // 构建 File 实例
            File file = new File();
            //图片路径
            file.setUrl(resultPath);
            // The camera path is passed on as given, with no copy into UniAppImg, unlike album
            // items.
            if (isImage){
                file.setType("image");
            }else {
                file.setType("video");

                //如果所选的「项目」为视频，则需要「截取」视频的首帧图片，作为视频的缩略图
                String[] split = resultPath.split("/");
                try {
                    // The thumbnail name is the last path segment up to its first dot, e.g.
                    // ".../clip.v2.mp4" gives "clip"; if it fails, the item is sent without a
                    // thumbnail.
                    String videoThumbPath = VideoThumbnailUtil.saveVideoFirstFrameToImage(resultPath, split[split.length-1].split("\\.")[0], (Activity) mUniSDKInstance.getContext());
                    file.setThumbUrl(videoThumbPath);
                    Log.d("TJLC_LOG", "拍照截图后本地路径: " + videoThumbPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            fileList.add(file);

            fileBean.setFile(fileList);
            FileDataBean dataBean = new FileDataBean();

            dataBean.setData(fileBean);
            //通过回调回传给uniapp
            this.callback.invoke(dataBean);
            this.callback = null;
        }
        // Every result, handled or not, is also passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能描述: 接收用户选择的返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //复制到公共图片目录
    private String copyToPublicDir(Context context, String originalPath) {
        // Copies a file under its own name into the shared Pictures directory, replacing any file
        // with that name there; returns the new absolute path, or null if the source is missing or
        // the copy throws.
        java.io.File originalFile = new java.io.File(originalPath);
        if (!originalFile.exists()) return null;

        java.io.File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        java.io.File copiedFile = new java.io.File(picturesDir, originalFile.getName());

        try (InputStream is = new FileInputStream(originalFile);
             OutputStream os = new FileOutputStream(copiedFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // The loop ends at end of stream, where read returns -1.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return copiedFile.getAbsolutePath();
    }

    // 复制到 uniapp 文档目录下
    private String copyToUniAppDocDir(Context context, String originalPath) {
        // Same byte copy as the Pictures variant, but the target is "uniapp_doc/img" next to the
        // app's files directory.
        java.io.File originalFile = new java.io.File(originalPath);
        if (!originalFile.exists()) return null;

        // uniapp 文档目录的路径
        java.io.File uniAppDocDir = new java.io.File(context.getFilesDir().getParent(), "uniapp_doc/img");
        if (!uniAppDocDir.exists()) {
            uniAppDocDir.mkdirs();
        }

        java.io.File copiedFile = new java.io.File(uniAppDocDir, originalFile.getName());

        try (InputStream is = new FileInputStream(originalFile);
             OutputStream os = new FileOutputStream(copiedFile)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Returns a path relative to the uni-app document root, e.g. "_doc/img/a.png", instead of
        // an absolute path.
        return "_doc/img/" + originalFile.getName();
    }

    /**
     * Static, so the count is shared by all module instances for the whole process and keeps
     * rising across requests.
     */
    private static int copyCount = 0;

    public static String copyUriToUniAppImgDir(Context context, Uri uri) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        // Returns the destination's absolute path, or null when the URI gives no stream or any
        // step throws; both streams are closed in the finally block, and errors while closing are
        // ignored.
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }

            // 获取文件名和后缀
            String extension = getFileExtensionFromUri(context, uri);
            // The name is the current millisecond, a running count and the extension, e.g.
            // "<millis>_3.png", so copies made in the same millisecond keep their own names.
            String fileName = System.currentTimeMillis() + "_" + (copyCount++) + "." + extension;

            // 在应用的外部私有目录下创建 UniAppImg 文件夹
            java.io.File uniAppImgDir = new java.io.File(context.getExternalFilesDir(null), "UniAppImg");
            if (!uniAppImgDir.exists()) {
                uniAppImgDir.mkdirs();
            }

            java.io.File destinationFile = new java.io.File(uniAppImgDir, fileName);
            fileOutputStream = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            // Flushing before returning the path makes sure buffered bytes are written before the
            // file is used.
            fileOutputStream.flush();

            return destinationFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 忽略关闭错误
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    /**
     * Tries the resolver's MIME type first, e.g. "image/png" gives "png". Next it takes the text
     * after the last dot in the URI path, e.g. ".../x.jpeg" gives "jpeg". If both fail it falls
     * back to "jpg".
     */
    private static String getFileExtensionFromUri(Context context, Uri uri) {
        String extension = null;
        String type = context.getContentResolver().getType(uri);

        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }

        if (extension == null) {
            // 尝试从 URI 路径中提取
            String path = uri.getPath();
            if (path != null && path.contains(".")) {
                extension = path.substring(path.lastIndexOf(".") + 1);
            }
        }

        return extension != null ? extension : "jpg"; // 默认使用jpg后缀
    }
}
