/*
 * Receives the view and adapter position of a tapped or long-pressed list item.
 */
package app.editor.common.listeners;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
