/*
 * Draws a grid of color swatches taken from ColorPalette and reports the touched swatch to an
 * OnColorSelectedListener. A layout attribute picks the mode once, in loadMode. onDraw and
 * onTouchEvent both switch on that mode and pass the same grid parameters to paired draw and
 * hit-test methods. Each pair rebuilds the same swatch geometry from the view's current size on
 * every call, so what is drawn and what is hit always line up. An unrecognised mode draws a red
 * cross, and touches on it select nothing.
 */
package com.bratania.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.cube.StyleableAttributes;
import com.bratania.cube.entity.ColorPalette;

public class ACADColorTable extends View {
    /**
     * Keeps the value 2 when the view is built from code or when the layout gives no mode
     * attribute. loadMode sets it to -1 for unknown text.
     */
    private int mode = 2; // MODE_OTHERCOLORS
    /**
     * While this is null, touches fall through to View's default handling. Once it is set, every
     * touch is consumed here.
     */
    private OnColorSelectedListener listener = null;

    private final static int MODE_BASECOLORS  = 0;
    private final static int MODE_GRAYLEVELS  = 1;
    private final static int MODE_OTHERCOLORS = 2;

    /**
     * This constructor skips loadMode, so a view created in code always shows the "other colors"
     * grid.
     */
    public ACADColorTable(Context context) {
        super(context);
    }

    public ACADColorTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMode(context, attrs);
    }

    public ACADColorTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadMode(context, attrs);
    }

    public ACADColorTable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadMode(context, attrs);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mode) {
            case MODE_BASECOLORS:
                drawBaseColors(canvas);
                break;
            case MODE_GRAYLEVELS:
                drawGrayLevels(canvas);
                break;
            case MODE_OTHERCOLORS:
                drawOtherColors(canvas);
                break;
            default:
                drawCrossMark(canvas);
                break;
        }
    }

    /**
     * Reads attribute 0 of the acadColorTable styleable after trimming it. A mode name matches in
     * any letter case, and the digits "0" to "2" match exactly. Any other text gives -1, and a
     * missing attribute leaves the mode unchanged. The TypedArray is recycled in both cases.
     */
    private void loadMode(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.acadColorTable);
            String modeS = typedArray.getString(0);
            if (modeS != null){
                modeS = modeS.trim();
                if (       (modeS.compareToIgnoreCase("basecolors") == 0)
                        || (modeS.compareTo("0") == 0) ) {
                    mode = MODE_BASECOLORS;
                } else if (       (modeS.compareToIgnoreCase("graylevels") == 0)
                        || (modeS.compareTo("1") == 0) ) {
                    mode = MODE_GRAYLEVELS;
                } else if (       (modeS.compareToIgnoreCase("othercolors") == 0)
                        || (modeS.compareTo("2") == 0) ) {
                    mode = MODE_OTHERCOLORS;
                } else {
                    mode = -1;
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * Palette indices 1 to 9. drawBaseColors passes the array length as the row length, so all
     * nine swatches form one row.
     */
    private static final int[]
    colorIndices = new int[]{ 1,2,3,4,5,6,7,8,9 };

    private void drawBaseColors(Canvas canvas) {
        drawColorGrid(colorIndices, colorIndices.length, canvas);
    }

    private void drawGrayLevels(Canvas canvas) {
        // Six gray swatches, indices 250 to 255, in a single row of six.
        drawSwatchGrid(250, 6, 6, canvas);
    }

    private void drawOtherColors(Canvas canvas) {
        // 240 swatches, indices 10 to 249, ten per row, which gives 24 rows.
        drawSwatchGrid(10, 240, 10, canvas);
    }

    private void drawCrossMark(Canvas canvas) {
        Rect rect = new Rect(0,0,this.getWidth(),this.getHeight());
        // A negative inset grows the rect, so it runs from -2 to width+2 and from -2 to height+2.
        // The outer swatches therefore reach 2 px past the view's edges.
        rect.inset(-2, -2);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xffff0000);
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, paint);
    }

    /**
     * Lays out numItems swatches for consecutive palette indices starting at firstIndex, filling
     * rows left to right. hitTestIndex repeats this exact geometry, so the two methods must change
     * together.
     */
    private void drawSwatchGrid(int firstIndex, int numItems, int swatchesPerRow, Canvas canvas) {
        Rect rect = new Rect(0,0,this.getWidth(),this.getHeight());
        rect.inset(-2, -2);

        // Ceiling division gives the row count: 240 items at 10 per row is (9+240)/10 = 24, and 6
        // at 6 per row is (5+6)/6 = 1.
        int swatchesPerColumn = (swatchesPerRow - 1 + numItems) / swatchesPerRow;
        int width = rect.right - rect.left + 1;
        int height = rect.bottom - rect.top + 1;
        int swatchWidth = width / swatchesPerRow;
        // Example: a 400x244 view gives width 405 and height 249. Then swatchWidth is 405/10 = 40
        // and swatchHeight is (249-4)/24 = 10.
        int swatchHeight = (height - 4) / swatchesPerColumn;

        // Integer division leaves spare horizontal pixels, and half of them go to the left so the
        // grid is centred. For 405 px wide, leftMargin is (405-400)/2 = 2, so swatchLeft = -2+2 =
        // 0.
        int leftMargin = (width - swatchWidth*swatchesPerRow) / 2;
        int swatchLeft = rect.left + leftMargin;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        Rect swatchRect = new Rect();

        for (int i=0; i<numItems; ++i) {
            int column = i%swatchesPerRow;
            int row = i/swatchesPerRow;

            swatchRect.left = swatchLeft + column*swatchWidth;
            swatchRect.right = swatchRect.left + swatchWidth - 1;
            swatchRect.top = rect.top + row*swatchHeight;
            // The bottom reaches one pixel past the next row's top, so neighbouring rows overlap
            // by one pixel. The later row is drawn over it.
            swatchRect.bottom = swatchRect.top + swatchHeight + 1;

            paint.setColor(ColorPalette.indexToColor(firstIndex+i));
            canvas.drawRect(swatchRect, paint);
        }
    }

    /**
     * Uses the same layout as drawSwatchGrid, but each swatch's color comes from the given array
     * of palette indices instead of from a running index.
     */
    private void drawColorGrid(int[] paletteIndices, int swatchesPerRow, Canvas canvas) {
        Rect rect = new Rect(0,0,this.getWidth(),this.getHeight());
        rect.inset(-2, -2);

        int numItems = paletteIndices.length;
        int swatchesPerColumn = (swatchesPerRow - 1 + numItems) / swatchesPerRow;
        int width = rect.right - rect.left + 1;
        int height = rect.bottom - rect.top + 1;
        int swatchWidth = width / swatchesPerRow;
        int swatchHeight = (height - 4) / swatchesPerColumn;

        int leftMargin = (width - swatchWidth*swatchesPerRow) / 2;
        int swatchLeft = rect.left + leftMargin;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        Rect swatchRect = new Rect();

        for (int i=0; i<numItems; ++i) {
            int column = i%swatchesPerRow;
            int row = i/swatchesPerRow;

            swatchRect.left = swatchLeft + column*swatchWidth;
            swatchRect.right = swatchRect.left + swatchWidth - 1;
            swatchRect.top = rect.top + row*swatchHeight;
            swatchRect.bottom = swatchRect.top + swatchHeight + 1;

            paint.setColor(ColorPalette.indexToColor(paletteIndices[i]));
            canvas.drawRect(swatchRect, paint);
        }
    }

    /**
     * Mirrors drawSwatchGrid's geometry and returns firstIndex plus the position of the first
     * swatch that contains the point. It returns -1 if no swatch does, for example in the margins.
     */
    private int hitTestIndex(int firstIndex, int numItems, int swatchesPerRow, int point_x, int point_y) {
        Rect rect = new Rect(0,0,this.getWidth(),this.getHeight());
        rect.inset(-2, -2);

        int swatchesPerColumn = (swatchesPerRow - 1 + numItems) / swatchesPerRow;
        int width = rect.right - rect.left + 1;
        int height = rect.bottom - rect.top + 1;
        int swatchWidth = width / swatchesPerRow;
        int swatchHeight = (height - 4) / swatchesPerColumn;

        int leftMargin = (width - swatchWidth*swatchesPerRow) / 2;
        int swatchLeft = rect.left + leftMargin;

        Rect swatchRect = new Rect();

        for (int i=0; i<numItems; ++i) {
            int column = i%swatchesPerRow;
            int row = i/swatchesPerRow;

            swatchRect.left = swatchLeft + column*swatchWidth;
            swatchRect.right = swatchRect.left + swatchWidth - 1;
            swatchRect.top = rect.top + row*swatchHeight;
            swatchRect.bottom = swatchRect.top + swatchHeight + 1;

            // Rect.contains leaves out the right and bottom edges. On the overlapping pixel row,
            // the earlier row wins because the loop returns at the first hit.
            if (swatchRect.contains(point_x, point_y))
                return firstIndex+i;
        }

        return -1;
    }

    /**
     * Mirrors drawColorGrid. It returns the palette index stored in the array, not the swatch's
     * position in it.
     */
    private int hitTestColor(int[] paletteIndices, int swatchesPerRow, int point_x, int point_y) {
        Rect rect = new Rect(0,0,this.getWidth(),this.getHeight());
        rect.inset(-2, -2);

        int numItems = paletteIndices.length;
        int swatchesPerColumn = (swatchesPerRow - 1 + numItems) / swatchesPerRow;
        int width = rect.right - rect.left + 1;
        int height = rect.bottom - rect.top + 1;
        int swatchWidth = width / swatchesPerRow;
        int swatchHeight = (height - 4) / swatchesPerColumn;

        int leftMargin = (width - swatchWidth*swatchesPerRow) / 2;
        int swatchLeft = rect.left + leftMargin;

        Rect swatchRect = new Rect();

        for (int i=0; i<numItems; ++i) {
            int column = i%swatchesPerRow;
            int row = i/swatchesPerRow;

            swatchRect.left = swatchLeft + column*swatchWidth;
            swatchRect.right = swatchRect.left + swatchWidth - 1;
            swatchRect.top = rect.top + row*swatchHeight;
            swatchRect.bottom = swatchRect.top + swatchHeight + 1;

            if (swatchRect.contains(point_x, point_y))
                return paletteIndices[i];
        }

        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // Float touch coordinates are truncated to whole pixels before hit-testing.
            int point_x = (int)event.getX();
            int point_y = (int)event.getY();
            int index = -1;

            // The arguments in each case must match the ones onDraw uses for the same mode, or
            // hits will not line up with the drawn swatches.
            switch (mode) {
                case MODE_BASECOLORS:
                    index = hitTestColor(colorIndices, colorIndices.length, point_x, point_y);
                    break;
                case MODE_GRAYLEVELS:
                    index = hitTestIndex(250, 6, 6, point_x, point_y);
                    break;
                case MODE_OTHERCOLORS:
                    index = hitTestIndex(10, 240, 10, point_x, point_y);
                    break;
                default:
                    break;
            }

            // The event's action is not checked, so down, move and up events over a swatch each
            // notify the listener. A drag can report several colors.
            if (index != -1)
                listener.onColorSelected(this, index, ColorPalette.indexToColor(index));

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
