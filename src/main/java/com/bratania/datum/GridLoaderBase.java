/*
 * Validates a grid description, then keeps a private copy of it together with a float buffer sized
 * from it. A new load replaces what an earlier successful load left behind, so at most one grid is
 * held at a time.
 */
package com.bratania.datum;

class GridLoaderBase implements GridLoader {
    /**
     * Starts as an empty kind-0 grid with no part, and on release it is reset rather than set to
     * null.
     */
    protected Grid grid = new Grid(0);
    /**
     * Null until a grid is accepted; a non-null buffer is the sign that a grid is held.
     */
    protected float[][] values = null;

    // Passing null releases the current grid; otherwise the grid is checked before a copy is kept.
    @Override
    public boolean load(Grid g) {

        boolean ok = true;
        // Release happens on null input or whenever a buffer is held. So a failed load that
        // follows a successful one still discards the earlier grid.
        if (g == null || this.values != null) {
            if (this.values != null) {
                this.values = null;
            }

            this.grid.reset();
        }

        if (g != null) {
            // Both dimensions must be at least 2 and a part must exist; for example, a 1 x 5 grid
            // is refused before its part is looked at.
            ok = ok && g.width > 1 && g.height > 1 && g.data != null;
            if (ok) {
                RectGridPart rect;
                AltGridPart alt;
                // Each listed kind requires min not above max on both axes and strictly positive
                // steps. A kind not listed passes on the size check alone.
                switch(g.kind) {
                    case 1:
                        rect = g.asRectPart();
                        ok = ok && rect.xMin <= rect.xMax && rect.yMin <= rect.yMax;
                        ok = ok && rect.xStep > 0.0D && rect.yStep > 0.0D;
                        break;
                    case 2:
                        alt = g.asAltPart();
                        ok = ok && alt.xMin <= alt.xMax && alt.yMin <= alt.yMax;
                        ok = ok && alt.yStep > 0.0D && alt.xStep > 0.0D;
                        break;
                    case 3:
                        rect = g.asRectPart();
                        ok = ok && rect.xMin <= rect.xMax && rect.yMin <= rect.yMax;
                        ok = ok && rect.xStep > 0.0D && rect.yStep > 0.0D;
                        break;
                    case 4:
                        rect = g.asRectPart();
                        ok = ok && rect.xMin <= rect.xMax && rect.yMin <= rect.yMax;
                        ok = ok && rect.xStep > 0.0D && rect.yStep > 0.0D;
                        break;
                    case 5:
                        rect = g.asRectPart();
                        ok = ok && rect.xMin <= rect.xMax && rect.yMin <= rect.yMax;
                        ok = ok && rect.xStep > 0.0D && rect.yStep > 0.0D;
                }

                if (ok) {
                    // Storing a copy means later changes to the caller's size fields or part
                    // values do not reach the held grid.
                    this.grid = g.copy();
                    if (this.grid.extra == null) {
                        // Without extra data there is one float per node, with the first index
                        // running over width; for example, width 4 and height 3 give 12 values.
                        this.values = new float[this.grid.width][this.grid.height];
                    } else {
                        // With extra data, a fixed 3 x 3 buffer is used whatever the grid size.
                        this.values = new float[3][3];
                    }
                }
            }
        }

        return ok;
    }

    @Override
    protected void finalize() throws Throwable {
        this.load(null);
        super.finalize();
    }
}
