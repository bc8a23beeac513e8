/*
 * Draws the view's tag text as a fixed prefix before what the user types. On the first measure it
 * adds the prefix's width to the left padding, and onDraw paints the prefix in the gap it leaves.
 * The tag must hold a String before the first measure.
 */
package com.norrimex.logivim.Utilidades;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextPrefijo extends AppCompatEditText {
    /**
     * -1 means the padding is not yet adjusted; afterwards it holds the left padding from before
     * the change, which is the prefix's x position.
     */
    float originalLeftPadding = -1;

    public EditTextPrefijo(Context context) {
        super(context);
    }

    public EditTextPrefijo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPrefijo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    // El prefijo se toma del tag de la vista y se deja espacio a la izquierda para dibujarlo
    private void calculatePrefix() {
        // Runs once, so later measures don't add the prefix width again.
        if (originalLeftPadding == -1) {
            String prefix = (String) getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            originalLeftPadding = getCompoundPaddingLeft();
            // A 30px prefix with 12px original padding gives a left padding of 42.
            setPadding((int) (textWidth + originalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();
        canvas.drawText(prefix, originalLeftPadding, getLineBounds(0, null), getPaint());
    }
}
