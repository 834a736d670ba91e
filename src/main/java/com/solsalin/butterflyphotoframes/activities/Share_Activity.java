/*
 * Reads the path once in onCreate. That path feeds both the preview bitmap and, at click time, the
 * file whose content uri is shared. Nothing is written here; the file must already exist at that
 * path.
 */
package com.solsalin.butterflyphotoframes.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.solsalin.butterflyphotoframes.R;

import java.io.File;

/**
 * Shows the saved image named by "final_image_path" and shares it; starting the chooser grants the
 * receiver read access to the content uri.
 */
public class Share_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        // decodeFile returns null for a missing or unreadable file, which leaves the preview
        // empty.
        final String path = getIntent().getStringExtra("final_image_path");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(Share_Activity.this, getPackageName() + ".fileprovider", new File(path)));
                // createChooser wraps the send intent, so the user picks the receiving app each
                // time.
                startActivity(Intent.createChooser(intent, "Share image"));
            }
        });
    }
}
