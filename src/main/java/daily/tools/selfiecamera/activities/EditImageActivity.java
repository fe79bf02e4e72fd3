/*
 * Decodes the photo named by the launching intent's data URI, shows it in the photo editor view,
 * and opens the beauty dialog fragment on it when the beauty button is clicked. The fragment is
 * given the editor's current bitmap and this activity as its host, and the mode becomes BEAUTY
 * before the fragment is shown. With no photo, a toast says so and the button does nothing.
 */
package daily.tools.selfiecamera.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beauty.BeautyFragment;
import daily.tools.selfiecamera.PhotoEditorView;
import daily.tools.selfiecamera.R;

import java.io.InputStream;

import tools.ToolType;

/**
 * The editor: shows the photo that it is handed (ACTION_VIEW, image/*) and opens the beauty tool
 * on it.
 */
public class EditImageActivity extends AppCompatActivity implements BeautyFragment.EditorHost {

    public PhotoEditorView photoEditorView;
    public ToolType currentMode = ToolType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        photoEditorView = findViewById(R.id.photoEditorView);
        Bitmap bitmap = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Try-with-resources closes the stream. A null URI skips decoding, and a failed open
            // or an undecodable stream leaves bitmap null.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // an unreadable photo is reported below, as a missing one is
            }
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.no_photo, Toast.LENGTH_LONG).show();
        } else {
            photoEditorView.setImageSource(bitmap);
        }
        findViewById(R.id.beauty).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a photo the tool never opens, so the fragment always starts with a
                // source bitmap.
                if (photoEditorView.currentBitmap == null) {
                    return;
                }
                BeautyFragment fragment = new BeautyFragment();
                // The fragment gets the editor's own bitmap object, not a copy; the tests check
                // this by identity.
                fragment.sourceBitmap = photoEditorView.currentBitmap;
                fragment.host = EditImageActivity.this;
                currentMode = ToolType.BEAUTY;
                fragment.show(getSupportFragmentManager(), "beauty");
            }
        });
    }
}
