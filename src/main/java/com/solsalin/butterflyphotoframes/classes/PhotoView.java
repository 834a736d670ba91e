package com.solsalin.butterflyphotoframes.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The photo under the frame: its bitmap is stretched to the view's size, one finger drags the
 * view and two fingers pinch-scale it, so the user can fit the photo into the frame.
 */
public class PhotoView extends ImageView {
    private float lastX;
    private float lastY;
    private float lastSpan;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    // Puts the centre of the view at (x, y) of its parent.
    public void setXY(int x, int y) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Needs a width and height in px in the layout params. WRAP_CONTENT and MATCH_PARENT are
        // negative constants.
        setX(x - params.width / 2f);
        setY(y - params.height / 2f);
    }

    // The distance between the first two fingers, in the parent's scale.
    private float span(MotionEvent event) {
        // Event coordinates are in the view's own scaled space. Fingers 60 parent px apart on a
        // view at scale 2 read as 30, and multiplying by the scale restores 60.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * getScaleX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only records the span here. Scaling starts with the next move.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Scale follows the ratio of spans: fingers going from 60 to 90 px apart
                    // multiply the scale by 1.5.
                    setScaleX(getScaleX() * span / lastSpan);
                    setScaleY(getScaleY() * span / lastSpan);
                    lastSpan = span;
                } else if (!Float.isNaN(lastX)) {
                    // Uses raw screen coordinates because the view moves under the finger, and its
                    // own coordinates would shift by the move itself. After a lift, lastX is NaN,
                    // so the first move only records the position.
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The next move starts the drag anew from the finger that stays.
                lastX = Float.NaN;
                return true;
        }
        // Every other event, ACTION_DOWN included, records the finger for the next drag step.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
