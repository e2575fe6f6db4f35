/*
 * Camera page built on the android.hardware.Camera API. The camera is opened in onResume and
 * released in onPause, and the preview starts from whichever of onResume or surfaceCreated runs
 * once both the camera and a valid surface exist. A tap on the shutter takes a still when idle, or
 * stops recording when a recorder exists; a long press starts recording into a MediaRecorder that
 * borrows the unlocked camera. Both paths write into UniAppImg under the app's external files
 * directory and end in finishWith, which returns the path, the kind and the typed note to the
 * caller.
 */
package com.telrarel.camera.wxcamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;

import com.telrarel.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页面: 轻点快门拍照，按住快门开始录像、再轻点结束。结果以 resultCode 20 返回：
 * final_result_bundle 文件路径，final_result_bundle1 是否为照片，final_result_bundle2 输入的说明。
 */
public class WXCameraActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView preview;
    private EditText note;
    private Camera camera;
    /**
     * Non-null exactly while a recording is in progress; the shutter's tap handler uses this to
     * choose between stopping and photographing.
     */
    private MediaRecorder recorder;
    /**
     * Set when recording starts and read again by stopRecording to report the file.
     */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_camera);
        preview = findViewById(R.id.preview);
        note = findViewById(R.id.note);
        preview.getHolder().addCallback(this);
        Button shutter = findViewById(R.id.shutter);
        shutter.setOnClickListener(v -> {
            if (recorder != null) {
                stopRecording();
            } else if (camera != null) {
                // Only the JPEG callback, the third argument, is given. The photo is saved inside
                // that callback, after the capture has completed.
                camera.takePicture(null, null, (data, c) -> savePhoto(data));
            }
        });
        // Returning startRecording's result tells the view whether the long press was consumed; a
        // consumed long press does not also fire a click.
        shutter.setOnLongClickListener(v -> startRecording());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause releases it. If the surface is not ready yet,
        // surfaceCreated starts the preview later.
        camera = Camera.open();
        startPreview(preview.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released before the camera, which the recorder was handed through setCamera.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where onResume ran before the surface existed.
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        // Each caller may run before the other precondition holds, so a missing camera or an
        // invalid surface simply leaves the start to the other caller.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("WXCameraActivity", "preview failed", e);
        }
    }

    private File newFile(String prefix, String extension) {
        // mkdirs does nothing when the UniAppImg directory already exists, so every call may run
        // it.
        File dir = new File(getExternalFilesDir(null), "UniAppImg");
        dir.mkdirs();
        // The name is the prefix, the current epoch milliseconds, a dot and the extension, e.g.
        // IMG_ followed by the millisecond count and .jpg.
        return new File(dir, prefix + System.currentTimeMillis() + "." + extension);
    }

    private void savePhoto(byte[] data) {
        File photo = newFile("IMG_", "jpg");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            os.write(data);
        } catch (IOException e) {
            Log.e("WXCameraActivity", "save photo failed", e);
            // On a write failure the page neither sets a result nor finishes.
            return;
        }
        finishWith(photo, true);
    }

    private boolean startRecording() {
        // Refuses when there is no camera or a recording is already running; returning false
        // leaves the long press unconsumed.
        if (camera == null || recorder != null) {
            return false;
        }
        videoFile = newFile("VID_", "mp4");
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use it.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs its sources, then the output format, then the encoders and then the
        // output file, all before prepare; another order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(preview.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("WXCameraActivity", "record failed", e);
            recorder.release();
            recorder = null;
            camera.lock();
        }
        return true;
    }

    private void stopRecording() {
        // stop finalizes the MP4 file; the camera is relocked only after the recorder is released.
        recorder.stop();
        recorder.release();
        recorder = null;
        camera.lock();
        finishWith(videoFile, false);
    }

    private void finishWith(File file, boolean isPhoto) {
        Intent data = new Intent()
                .putExtra("final_result_bundle", file.getAbsolutePath())
                .putExtra("final_result_bundle1", isPhoto)
                .putExtra("final_result_bundle2", note.getText().toString());
        // Fixed result code 20, which the caller compares against. Finishing afterwards hands the
        // Intent back through the caller's onActivityResult.
        setResult(20, data);
        finish();
    }
}
