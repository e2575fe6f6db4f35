package com.telrarel.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.telrarel.camera.wxcamera.WXCameraActivity;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    private final List<Object> answers = new ArrayList<>();
    private final Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    private PandoraEntry entry;
    private CameraModule module;

    @Before
    public void setUp() {
        entry = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        module = new CameraModule();
        module.mUniSDKInstance = new UniSDKInstance(entry);
        entry.modules.add(module);
    }

    private JSONObject answer() {
        assertEquals(1, answers.size());
        return JSON.parseObject(JSON.toJSONString(answers.remove(0))).getJSONObject("data");
    }

    /** Starts the page that the entry asked for, as the host does, and hands its result back. */
    private <T extends Activity> ActivityController<T> startPage(Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    private void finishPage(Activity page, int requestCode) {
        assertTrue(page.isFinishing());
        shadowOf(entry).callOnActivityResult(requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void goCameraCopiesEveryPickedItemAndThumbnailsTheVideo() throws Exception {
        module.goCamera(new JSONObject(), answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        assertEquals(991, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        EasyPhotosActivity album = startPage(EasyPhotosActivity.class, 1000).get();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        String[] picked = {"examples/sky.png", "examples/grass.jpg", "examples/clip.mp4"};
        ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(new File(picked[0]).getAbsoluteFile()));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(picked[1]).getAbsoluteFile())));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(picked[2]).getAbsoluteFile())));
        ShadowMediaMetadataRetriever.addFrame(new File(picked[2]).getAbsolutePath(), 0, frame);
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(album).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, data);
        finishPage(album, 1000);

        JSONArray files = answer().getJSONArray("file");
        assertEquals(3, files.size());
        for (int i = 0; i < 3; i++) {
            String url = files.getJSONObject(i).getString("url");
            assertTrue(url.contains("/UniAppImg/"));
            assertArrayEquals(Files.readAllBytes(new File(picked[i]).toPath()), Files.readAllBytes(new File(url).toPath()));
        }
        assertNotEquals(files.getJSONObject(0).getString("url"), files.getJSONObject(1).getString("url"));
        assertEquals("image", files.getJSONObject(0).getString("type"));
        assertEquals("video", files.getJSONObject(2).getString("type"));
        assertTrue(files.getJSONObject(2).getString("thumbUrl").endsWith("/UniAppImg/clip.jpg"));
        assertTrue(new File(files.getJSONObject(2).getString("thumbUrl")).length() > 0);
    }

    @Test
    public void openTakesAPhotoOrAVideoWithItsNote() {
        module.open(new JSONObject(), answers::add);
        WXCameraActivity page = startPage(WXCameraActivity.class, 20).get();
        page.findViewById(R.id.shutter).performClick();
        finishPage(page, 20);
        JSONObject photo = answer();
        assertEquals("image", photo.getJSONArray("file").getJSONObject(0).getString("type"));
        assertTrue(new File(photo.getJSONArray("file").getJSONObject(0).getString("url")).exists());

        module.open(new JSONObject(), answers::add);
        page = startPage(WXCameraActivity.class, 20).get();
        page.findViewById(R.id.shutter).performLongClick();
        ((android.widget.EditText) page.findViewById(R.id.note)).setText("sunset");
        page.findViewById(R.id.shutter).performClick();
        String path = shadowOf(page).getResultIntent().getStringExtra("final_result_bundle");
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        finishPage(page, 20);
        JSONObject video = answer();
        assertEquals("sunset", video.getString("text"));
        JSONObject file = video.getJSONArray("file").getJSONObject(0);
        assertEquals("video", file.getString("type"));
        assertEquals(path, file.getString("url"));
        assertTrue(file.getString("thumbUrl").endsWith(new File(path).getName().replace(".mp4", ".jpg")));
    }

    @Test
    public void getUDIDAnswersTheDeviceId() {
        Settings.Secure.putString(entry.getContentResolver(), Settings.Secure.ANDROID_ID, "f00dfeed12345678");
        module.getUDID(answers::add);
        assertEquals("f00dfeed12345678", answers.get(0));
    }

    @Test
    public void onlyAnAlbumOrCameraResultAnswersAndAVideoWithoutFrameFails() {
        module.open(new JSONObject(), answers::add);
        module.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        module.onActivityResult(7, Activity.RESULT_OK, new Intent());
        module.onActivityResult(20, 20, null);
        assertTrue(answers.isEmpty());

        Intent noFrame = new Intent().putExtra("final_result_bundle", "/missing/VID_1.mp4");
        assertThrows(RuntimeException.class, () -> module.onActivityResult(20, 20, noFrame));
        module.onActivityResult(20, 20, new Intent().putExtra("final_result_bundle", "/x/IMG_1.jpg").putExtra("final_result_bundle1", true));
        assertEquals("/x/IMG_1.jpg", answer().getJSONArray("file").getJSONObject(0).getString("url"));
    }

    @Test
    public void copiesAreNamedByMimeTypeThenPathThenJpg() throws Exception {
        ShadowContentResolver.registerProviderInternal("typed", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Uri typed = Uri.parse("content://typed/photo.gif");
        Uri untyped = Uri.parse("content://untyped/42");
        shadowOf(entry.getContentResolver()).registerInputStream(typed, new ByteArrayInputStream(new byte[] {1}));
        shadowOf(entry.getContentResolver()).registerInputStream(untyped, new ByteArrayInputStream(new byte[] {2}));
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, typed).endsWith(".png"));
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile())).endsWith(".mp4"));
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, untyped).endsWith(".jpg"));
    }
}
