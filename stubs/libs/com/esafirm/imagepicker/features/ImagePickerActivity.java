// Stand-in for the esafirm android-image-picker library: opens the system image picker and returns copies in cacheDir as Images.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private static final int RC_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(ImagePicker.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            if (getIntent().getBooleanExtra(ImagePicker.EXTRA_MULTI, false)) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, RC_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int limit = getIntent().getIntExtra(ImagePicker.EXTRA_LIMIT, 1);
        ArrayList<Image> images = new ArrayList<>();
        // Uris that carry no MediaStore id get ids from this time plus their index, so those ids
        // are not MediaStore ids as the library's always are.
        long now = System.currentTimeMillis();
        try {
            for (int i = 0; i < uris.size() && i < limit; i++) {
                images.add(copy(uris.get(i), now + i));
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images));
        finish();
    }

    /** Copies the picked image into cacheDir; a MediaStore uri keeps its id, others get fallbackId. */
    private Image copy(Uri uri, long fallbackId) throws IOException {
        long id;
        try {
            id = ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            id = -1;
        }
        if (id < 0) {
            id = fallbackId;
        }
        String segment = uri.getLastPathSegment();
        String name = segment != null && segment.contains(".") ? segment : "image_" + id + ".jpg";
        File out = new File(getCacheDir(), id + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        // The library's Image path names the chosen file itself, but here it names the copy in
        // cacheDir, so changing or deleting that path leaves the user's original image untouched.
        return new Image(id, name, out.getAbsolutePath());
    }
}
