/*
 * Robolectric tests for the camera module, which runs inside a real host activity. The module
 * launches the album picker or the WXCameraActivity page for a result, copies picked items into
 * UniAppImg, makes thumbnails for videos and answers JS in the {data: {text, file}} shape.
 * startPage and finishPage replay what the host does: they build the requested page from its
 * Intent and feed its result back through the entry's onActivityResult. Each answer must be the
 * only one pending when it is read.
 */
package com.telrarel.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.telrarel.camera.wxcamera.WXCameraActivity;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    /**
     * A 4x4 bitmap that the shadow retriever hands out as a video's first frame, so thumbnailing
     * has something to write.
     */
    private final Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    private final PandoraEntry entry = Robolectric.buildActivity(PandoraEntry.class).setup().get();
    private final CameraModule module = new CameraModule();

    {
        module.mUniSDKInstance = new UniSDKInstance(entry);
        // Listed in the host's modules so that results delivered to the entry by finishPage reach
        // the module.
        entry.modules.add(module);
    }

    private JSONObject answer() {
        assertEquals(1, answers.size());
        // Round-trips through JSON text, so a bean answer and a JSONObject answer are read the
        // same way.
        return JSON.parseObject(JSON.toJSONString(answers.remove(0))).getJSONObject("data");
    }

    /** Starts the page that the entry asked for, as the host does. */
    private <T extends Activity> T startPage(Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        // Fails unless the page was started with the expected request code.
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void finishPage(Activity page, int requestCode) {
        // The page must have finished itself before its result is replayed.
        assertTrue(page.isFinishing());
        shadowOf(entry).callOnActivityResult(requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void goCameraCopiesEveryPickedItemAndThumbnailsTheVideo() throws Exception {
        module.goCamera(new JSONObject(), answers::add);
        // goCamera first asks for four permissions under request code 991, then starts the album
        // under 1000.
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        assertEquals(991, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Inside the album page a GET_CONTENT picker is launched; its result is injected directly
        // below.
        EasyPhotosActivity album = startPage(EasyPhotosActivity.class, 1000);
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File[] picked = {new File("examples/sky.png"), new File("examples/grass.jpg"), new File("examples/clip.mp4")};
        // Three picked files arrive as multi-select ClipData: two images, then one video.
        ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(picked[0].getAbsoluteFile()));
        clip.addItem(new ClipData.Item(Uri.fromFile(picked[1].getAbsoluteFile())));
        clip.addItem(new ClipData.Item(Uri.fromFile(picked[2].getAbsoluteFile())));
        // The video's frame is registered before the result is delivered, so its thumbnail can be
        // made.
        ShadowMediaMetadataRetriever.addFrame(picked[2].getAbsolutePath(), 0, frame);
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(album).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, data);
        finishPage(album, 1000);

        JSONArray files = answer().getJSONArray("file");
        assertEquals(3, files.size());
        for (int i = 0; i < 3; i++) {
            File copy = new File(files.getJSONObject(i).getString("url"));
            // Each copy must match its source byte for byte and keep the pick order.
            assertArrayEquals(Files.readAllBytes(picked[i].toPath()), Files.readAllBytes(copy.toPath()));
        }
        assertEquals("image", files.getJSONObject(0).getString("type"));
        assertEquals("video", files.getJSONObject(2).getString("type"));
        // The thumbnail is named after the video file without its extension: clip.mp4 gives
        // clip.jpg.
        assertTrue(files.getJSONObject(2).getString("thumbUrl").endsWith("/UniAppImg/clip.jpg"));
    }

    @Test
    public void openTakesAPhotoOrAVideoWithItsNote() {
        module.open(new JSONObject(), answers::add);
        WXCameraActivity page = startPage(WXCameraActivity.class, 20);
        // A plain click with no recording running takes a photo, and saving it finishes the page.
        page.findViewById(R.id.shutter).performClick();
        finishPage(page, 20);
        JSONObject photo = answer().getJSONArray("file").getJSONObject(0);
        assertEquals("image", photo.getString("type"));
        assertTrue(new File(photo.getString("url")).exists());

        module.open(new JSONObject(), answers::add);
        page = startPage(WXCameraActivity.class, 20);
        // The long press starts recording; the note is typed before the click that stops it, so
        // the result carries the text.
        page.findViewById(R.id.shutter).performLongClick();
        ((TextView) page.findViewById(R.id.note)).setText("sunset");
        page.findViewById(R.id.shutter).performClick();
        // The video path is known only from the page's result, so the frame is registered after
        // the stopping click and before the result reaches the module.
        String path = shadowOf(page).getResultIntent().getStringExtra("final_result_bundle");
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        finishPage(page, 20);
        JSONObject video = answer();
        assertEquals("sunset", video.getString("text"));
        JSONObject file = video.getJSONArray("file").getJSONObject(0);
        assertEquals("video " + path, file.getString("type") + " " + file.getString("url"));
        assertTrue(new File(file.getString("thumbUrl")).exists());
    }

    @Test
    public void getUDIDAnswersTheDeviceId() {
        // The answer must be the stored ANDROID_ID value, unchanged.
        Settings.Secure.putString(entry.getContentResolver(), Settings.Secure.ANDROID_ID, "f00dfeed12345678");
        module.getUDID(answers::add);
        assertEquals("f00dfeed12345678", answers.get(0));
    }

    @Test
    public void onlyAnAlbumOrCameraResultAnswersAndAVideoWithoutFrameGetsNoThumbnail() {
        module.open(new JSONObject(), answers::add);
        // A cancelled album result, an unknown request code and a camera result with no Intent all
        // produce no answer.
        module.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        module.onActivityResult(7, Activity.RESULT_OK, new Intent());
        module.onActivityResult(20, 20, null);
        assertTrue(answers.isEmpty());

        // A photo result is answered with its path exactly as given, not a copy elsewhere.
        module.onActivityResult(20, 20, new Intent().putExtra("final_result_bundle", "/x/IMG_1.jpg").putExtra("final_result_bundle1", true));
        assertEquals("/x/IMG_1.jpg", answer().getJSONArray("file").getJSONObject(0).getString("url"));

        module.open(new JSONObject(), answers::add);
        // Without final_result_bundle1 the item counts as a video; its file does not exist, so no
        // frame is read and thumbUrl is null.
        module.onActivityResult(20, 20, new Intent().putExtra("final_result_bundle", "/missing/VID_1.mp4"));
        assertNull(answer().getJSONArray("file").getJSONObject(0).getString("thumbUrl"));
        module.open(new JSONObject(), answers::add);
        Uri clip = Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile());
        ArrayList<Photo> picked = new ArrayList<>(List.of(new Photo("clip.mp4", clip, "/missing/clip.mp4", "video/mp4")));
        // Album results can also come as a Photo list; a video whose path is missing gets no
        // thumbnail even though its Uri points to a real file.
        module.onActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        assertNull(answer().getJSONArray("file").getJSONObject(0).getString("thumbUrl"));
    }

    @Test
    public void copiesAreNamedByMimeTypeThenPathThenJpg() {
        // A provider that reports image/png for every Uri, so the first copy takes its extension
        // from the MIME type even though the path ends in .gif.
        ShadowContentResolver.registerProviderInternal("typed", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Uri typed = Uri.parse("content://typed/photo.gif");
        // No provider serves this authority, so there is no MIME type, and the path 42 has no
        // extension.
        Uri untyped = Uri.parse("content://untyped/42");
        shadowOf(entry.getContentResolver()).registerInputStream(typed, new ByteArrayInputStream(new byte[] {1}));
        shadowOf(entry.getContentResolver()).registerInputStream(untyped, new ByteArrayInputStream(new byte[] {2}));
        // The extension is chosen from the MIME type first, then from the file path, then jpg when
        // neither gives one.
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, typed).endsWith(".png"));
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile())).endsWith(".mp4"));
        assertTrue(CameraModule.copyUriToUniAppImgDir(entry, untyped).endsWith(".jpg"));
    }
}
