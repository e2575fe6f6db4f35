// Stand-in for the album library's album page: the system picker chooses the images and videos,
// and the page keeps to the builder's counts and returns them as keyOfEasyPhotosResult.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"})
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Intent options = getIntent();
        int videos = options.getIntExtra("videoCount", 9);
        int pictures = options.getIntExtra("pictureCount", 9);
        int count = options.getIntExtra("count", 9);
        ArrayList<Photo> result = new ArrayList<>();
        for (Uri uri : uris) {
            Photo photo = toPhoto(uri);
            boolean video = photo.type.startsWith("video");
            // Picks past a limit are dropped silently here, while the album library's own page
            // keeps the user from selecting them.
            if (result.size() == count
                    || (options.getBooleanExtra("singleType", false) && !result.isEmpty()
                    && result.get(0).type.startsWith("video") != video)
                    || (video ? videos-- : pictures--) <= 0) {
                continue;
            }
            result.add(photo);
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", result));
        finish();
    }

    private Photo toPhoto(Uri uri) {
        String path = uri.getPath();
        try (Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no media store row: keep the uri's path
        }
        String name = new File(path).getName();
        String type = getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        }
        return new Photo(name, uri, path, type == null ? "image/*" : type);
    }
}
