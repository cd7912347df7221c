// Stand-in for com.google.maps.android.ui.IconGenerator (android-maps-utils): draws the text on a
// rectangle in the style's colour and returns it as a Bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {
    public static final int STYLE_RED = 3;
    public static final int STYLE_BLUE = 4;

    private final float density;
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only red and blue are coloured here. The library's other styles, such as green, fall back to
     * white with black text.
     */
    public void setStyle(int style) {
        backgroundColor = style == STYLE_RED ? 0xffcc0000 : style == STYLE_BLUE ? 0xff0099cc : Color.WHITE;
        textColor = style == STYLE_RED || style == STYLE_BLUE ? Color.WHITE : Color.BLACK;
    }

    public Bitmap makeIcon(CharSequence text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        paint.setColor(textColor);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int padding = Math.round(8 * density);
        int width = Math.round(paint.measureText(text, 0, text.length())) + 2 * padding;
        int height = metrics.descent - metrics.ascent + 2 * padding;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawText(text, 0, text.length(), padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}
