package com.solsalin.butterflyphotoframes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.editor.common.adapters.StickerAdapter;
import app.editor.common.listeners.ClickListener;
import app.editor.common.listeners.RecyclerTouchListener;

import com.solsalin.butterflyphotoframes.R;
import com.solsalin.butterflyphotoframes.classes.EditState;

/**
 * The launcher's grid of frames. At the start a tap asks for a photo and opens the editor with it
 * under that frame; opened from the editor's frame button, a tap hands the frame back.
 */
public class FrameActivity extends AppCompatActivity {
    /**
     * Request code for the photo pick. Results with any other code are ignored.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * The frame tapped before the pick. It is kept here because the pick result carries no frame.
     */
    private int position;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame);
        RecyclerView frameRecycler = findViewById(R.id.frame_recycler_view);
        // Three columns.
        frameRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Thumbnails come from EditActivity.frameIds, so grid position i is the frame index passed
        // on.
        frameRecycler.setAdapter(new StickerAdapter(this, EditActivity.frameIds));
        frameRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, frameRecycler, new ClickListener() {
            @Override
            public void onClick(View view, int i) {
                // Set when the grid was opened from the editor's frame button. The tap then ends
                // this screen with the index as its result and asks for no photo.
                if (EditState.isChoosingFrame) {
                    setResult(RESULT_OK, new Intent().putExtra("postion", i));
                    finish();
                    return;
                }
                position = i;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }

            @Override
            public void onLongClick(View view, int i) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick starts nothing and leaves the grid open.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent editIntent = new Intent(this, EditActivity.class);
            // The uri travels as a string and is read back under the same key.
            editIntent.putExtra("imageUri", intent.getData().toString());
            // The editor reads the frame under this spelling.
            editIntent.putExtra("postion", position);
            startActivity(editIntent);
        }
    }

    // Leaving without a pick: the next tap on the grid asks for a photo again.
    @Override
    public void onBackPressed() {
        EditState.isChoosingFrame = false;
        super.onBackPressed();
    }
}
