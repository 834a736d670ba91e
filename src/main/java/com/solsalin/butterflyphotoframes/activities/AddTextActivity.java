/*
 * A single screen with a text field and a done button; the caller reads the outcome in
 * onActivityResult.
 */
package com.solsalin.butterflyphotoframes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalin.butterflyphotoframes.R;

/** Asks for the text of a text sticker and returns it as "editTextString"; empty text returns none. */
public class AddTextActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_text);
        final EditText editText = findViewById(R.id.edit_text);
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // With empty text no result is set, so the caller receives RESULT_CANCELED and a
                // null intent.
                if (!text.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putExtra("editTextString", text));
                }
                // finish runs in both cases, so the screen always closes on done.
                finish();
            }
        });
    }
}
