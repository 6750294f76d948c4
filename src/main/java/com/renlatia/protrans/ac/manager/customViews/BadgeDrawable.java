/*
 * The constructor builds both paints once, with the text sized at 9sp for the device's screen
 * density. setCount stores the text, decides whether draw paints anything at all, and asks the
 * host to redraw. draw works out the circle's size and place from the current bounds on each call,
 * so the badge follows whatever bounds the host gives it.
 */
package com.renlatia.protrans.ac.manager.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws a count as white text on a red circle in the top-right corner of its bounds. A count of
 * "0" draws nothing.
 */
public class BadgeDrawable extends Drawable {

    private final Paint mBadgePaint;
    private final Paint mTextPaint;
    private final Rect mTxtRect = new Rect();

    /**
     * Until setCount is called, mCount is empty and mWillDraw is false, so nothing is drawn.
     */
    private String mCount = "";
    private boolean mWillDraw = false;

    public BadgeDrawable(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics());

        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setColor(Color.parseColor("#D32F2F"));
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }
        Rect bounds = getBounds();
        // The text's tight bounding box is measured into the reused mTxtRect, so no Rect is
        // allocated on each frame.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        // The circle is a quarter of the icon size, grown if needed to hold the text.
        float radius = Math.max(Math.max(bounds.width(), bounds.height()) / 4f,
                Math.max(mTxtRect.width(), mTxtRect.height()) / 2f + 2);
        // The centre sits one radius in from the right and top edges, so the circle touches both
        // of them; for example, bounds of 48x48 at the origin with short text give radius 12 and a
        // centre at (36, 12).
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;

        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
        // drawText takes the baseline as its y, so adding half the text height puts the middle of
        // the glyphs near the circle's centre; the CENTER alignment centres them across.
        canvas.drawText(mCount, centerX, centerY + mTxtRect.height() / 2f, mTextPaint);
    }

    public void setCount(String count) {
        mCount = count;
        // Any value other than "0" is drawn, the empty string included; a null count throws here.
        mWillDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mBadgePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBadgePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges and the empty area around the circle leave pixels partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
