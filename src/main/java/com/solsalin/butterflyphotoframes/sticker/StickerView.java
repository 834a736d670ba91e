package com.solsalin.butterflyphotoframes.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers over the photo and the frame, the selected one marked with a border. A touch
 * on a sticker selects and drags it; a touch on no sticker is left to the views beneath.
 */
public class StickerView extends View {
    /**
     * Null means no selection and no border. The field is public so code outside can clear the
     * selection.
     */
    public DrawableSticker currentSticker;
    /**
     * Kept in the order added, which is also drawing order: later stickers lie on top.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint markPaint = new Paint();
    private int lastX;
    private int lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in px. The border straddles the sticker's bounds.
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.MAGENTA);
    }

    // Adds the sticker at the centre, scaled down to fit the view when it is larger, and selects it.
    public void addSticker(DrawableSticker sticker) {
        int width = sticker.drawable.getIntrinsicWidth();
        int height = sticker.drawable.getIntrinsicHeight();
        // A 640 x 320 drawable in a 320 x 320 view gives min(1, 0.5, 1) = 0.5, so it becomes 320 x
        // 160. Smaller drawables keep their size. Before layout the view is 0 x 0, so the scale is
        // 0.
        float scale = Math.min(1f, Math.min(getWidth() / (float) width, getHeight() / (float) height));
        width = (int) (width * scale);
        height = (int) (height * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        sticker.drawable.setBounds(left, top, left + width, top + height);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            sticker.drawable.draw(canvas);
        }
        if (currentSticker != null) {
            canvas.drawRect(currentSticker.drawable.getBounds(), markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The topmost sticker under the finger is taken.
            DrawableSticker touched = null;
            // There is no break: the last hit is kept because later stickers are drawn on top.
            for (DrawableSticker sticker : stickers) {
                if (sticker.drawable.getBounds().contains(x, y)) {
                    touched = sticker;
                }
            }
            if (touched == null) {
                // Returning false lets the touch reach the views beneath. The rest of that gesture
                // then never arrives here, and the selection is left as it was.
                return false;
            }
            currentSticker = touched;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A move only follows a DOWN that hit a sticker and set currentSticker.
            Rect bounds = currentSticker.drawable.copyBounds();
            // Moves the bounds by the finger's step since the last event: going from x 160 to 200
            // moves the sticker 40 px right.
            bounds.offset(x - lastX, y - lastY);
            currentSticker.drawable.setBounds(bounds);
        }
        // Every handled event, DOWN included, records the point the next move is measured from.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
