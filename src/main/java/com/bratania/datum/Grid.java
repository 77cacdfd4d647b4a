/*
 * Grid header holding the size, a kind number and a kind-specific part with extent and spacing.
 * The constructor picks the part from the kind, and copy duplicates both the header and the part.
 */
package com.bratania.datum;

public class Grid implements Cloneable {
    public int width;
    public int height;
    public int kind;
    public GridPart data;
    public GridExtra extra;

    public Grid(int kind) {
        // reset sets kind to 0, so kind has to be assigned after it.
        this.reset();
        this.kind = kind;
        // Kinds 1, 3, 4 and 5 get the rectangular part and kind 2 the alternate one. Any other
        // kind, such as 0, leaves data null.
        switch(kind) {
            case 1:
            case 3:
            case 4:
            case 5:
                this.data = new RectGridPart(this);
                break;
            case 2:
                this.data = new AltGridPart(this);
        }

        this.extra = null;
    }

    public Grid copy() {
        Grid result;
        try {
            result = (Grid)super.clone();
            // clone is shallow, so the part is copied separately; extra stays shared between the
            // two grids.
            result.data = this.data.copy();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }

        return result;
    }

    public void reset() {
        this.kind = 0;
        this.height = 0;
        this.width = 0;
        this.data = null;
    }

    public RectGridPart asRectPart() {
        return (RectGridPart)this.data;
    }

    public AltGridPart asAltPart() {
        return (AltGridPart)this.data;
    }
}
