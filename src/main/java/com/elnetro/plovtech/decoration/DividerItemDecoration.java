/*
 * Draws a light grey line, one density-independent pixel thick, under each visible list row except
 * the last.
 */
package com.elnetro.plovtech.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin line between the rows of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        paint.setColor(0xFFDDDDDD);
        // The stroke width equals the screen density, so the line has the same physical thickness
        // on every screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        // Stopping at getChildCount() - 1 leaves the last visible row without a line; with zero or
        // one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View row = parent.getChildAt(i);
            canvas.drawLine(row.getLeft(), row.getBottom(), row.getRight(), row.getBottom(), paint);
        }
    }
}
