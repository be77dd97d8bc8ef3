package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;

/**
 * extends TENLabel to multi row - column view, arrange labels in form of matrix
 * rows and columns count arranged uniform, that is each row have same column
 * count and so on columns
 * rows arranges from top to bottom
 * columns arranges from left to right
 */
public class TENLabelMatrix extends TENLabel {
    public boolean hasFrame = true;
    public boolean GridLine = true;
    public boolean hGridLine = true;
    protected int rowCount = 0;
    protected int columnCount = 0;
    protected TENVectorObject rows = new TENVectorObject();
    protected TENVectorObject columns = new TENVectorObject();
    private TENSize2D preferredSize = new TENSize2D();
    private int[] columnsSize = null;

    public TENLabelMatrix(TENGfxEnvironment envGfx) {
        // Negative bounds mean no right or bottom limit. The paint method clips only against
        // bounds that are zero or greater.
        super(envGfx, new TENInsets(-1, -1, -1, -1));

        this.padX = 100;
        this.padY = 10;
    }

    public void setMatrixPiant(TENPaint paint) {
        super.paint = paint;
    }

    public TENPaint getpaint() {
        return this.paint;
    }

    /**
     * Grows the matrix so every row has columnCount labels, then returns the label at row, column,
     * initialized from this matrix's settings. Negative indices are not checked, and a negative
     * row throws inside getAt.
     */
    public TENLabel insertLabel(int row, int column) {
        // if row or column index is out of rows or columns count ranges grow rows and columns matrix
        // and fill this matrix points

        if (row + 1 > rowCount) {
            // The loop starts at rowCount, so rows that already exist are kept and only the
            // missing ones are added.
            for (int ri = rowCount; ri <= row; ri++) {
                rows.add(new TENVectorObject());
            }

            rowCount = row + 1;
        }

        if (column + 1 > this.columnCount) {
            this.columnCount = column + 1;
        }

        int curColSize = 0;
        for (int ri = 0; ri < this.rowCount; ri++) {
            curColSize = ((TENVectorObject) rows.getAt(ri)).getSize();

            // Short rows are padded as well, so that every row keeps exactly columnCount entries
            // and the matrix stays rectangular.
            for (int ci = curColSize; ci < this.columnCount; ci++) {
                ((TENVectorObject) rows.getAt(ri)).add(envGfx.createLabel());
            }
        }
        // insert the new label into the rows. Copy the values of this label into the new one.
        TENLabel newlabel = (TENLabel) ((TENVectorObject) rows.getAt(row)).getAt(column);
        newlabel.set(this);
        newlabel.alignHorizontal = this.alignHorizontal;
        newlabel.alignVertical = this.alignVertical;

        // This stores the same object that is already in that slot.
        this.setLabel(row, column, newlabel);

        return newlabel;
    }

    /***
     * Returns the label in the specified row/column. If the specified position is outside the valid range
     * for the current label matrix, <code>null</code> is returned.
     *
     * @param row the row of label
     * @param column the column of label
     * @return the label in the specified row/column.
     */
    public TENLabel getLabel(int row, int column) {
        if (column >= 0 && row >= 0 && column < this.columnCount && row < this.rowCount) {
            return (TENLabel) ((TENVectorObject) rows.getAt(row)).getAt(column);
        }
        return null;
    }

   /***
     * Sets the label in the specified row/column. If the specified position is outside the valid range
     * for the current label matrix, nothing is changed.
     *
     * @param row the row of the label
     * @param column the column of the label
     * @param label the label to set
     */
    public void setLabel(int row, int column, TENLabel label) {
        if (column >= 0 && row >= 0 && column < this.columnCount && row < this.rowCount) {
            ((TENVectorObject) rows.getAt(row)).setAt(column, label);
        } else {
            return;
        }
    }

    /**
     * This also fills columnsSize, which paint reads. getPreferredSize must run before paint
     * whenever the column count has changed, or paint can index past the end of the array or get
     * null.
     */
    public TENSize2D getPreferredSize() {
         if (rowCount == 0) {
            return super.getPreferredSize();
         }

        TENSize2D szLabel = null;
        TENLabel label = null;
        TENSize2D preferredSize = this.preferredSize;

        this.preferredSize.dy = 0;
        this.preferredSize.dx = 0;
        this.columnsSize = new int[this.columnCount];

        for (int ri = 0; ri < this.rowCount; ri++) {
            int curX = 0;
            for (int ci = 0; ci < this.columnCount; ci++)
            {
                label = (TENLabel) ((TENVectorObject) rows.getAt(ri)).getAt(ci);
                szLabel = label.getPreferredSize();
                curX += szLabel.dx;
                this.columnsSize[ci] = Math.max(this.columnsSize[ci], szLabel.dx);
            }
            // The height of a row is taken from its last column only.
            this.preferredSize.dy += szLabel.dy;
            this.preferredSize.dx = Math.max(this.preferredSize.dx, curX);
        }

        return this.preferredSize;
    }

    /***
     * Paints the label matrix
     *
     * @param gfx the graphics to paint on
     */
    public void paint(TENGraphics gfx) {
         if (rowCount == 0) {
            super.paint(gfx);
            return;
        }

        if (!this.visible) {
            return;
        }

        // calculate the current label position
        int curX = this.bounds.left;
        int curY = this.bounds.top;

        // setup the iteration cycle
        TENLabel label = null;
        TENSize2D szLabel = null;

        // paint all labels
        for (int ri = 0; ri < this.rowCount; ri++) {
            curX = bounds.left;
            for (int ci = 0; ci < this.columnCount; ci++) {
                label = (TENLabel) ((TENVectorObject) rows.getAt(ri)).getAt(ci);
                label.font.setZoom(this.font.getZoom());
                szLabel = label.getPreferredSize();
                // calculate the new bounds of the label
                int labelRight = curX + this.columnsSize[ci];
                // The matrix draws lines only by layout: each label spans its column's maximum
                // width.
                int labelBottom = curY + szLabel.dy;
                label.clip = false;
                // Clipping applies only when the matrix bound is zero or greater. Negative values
                // mean unbounded.
                if ((this.bounds.right >= 0) && (labelRight > this.bounds.right)) {
                    labelRight = this.bounds.right;
                    label.clip = true;
                }

                if ((this.bounds.bottom >= 0) && (labelBottom > this.bounds.bottom)) {
                    labelBottom = this.bounds.bottom;
                    label.clip = true;
                }

                // if the label matrix contains only one cell set label bounds to the
                // current matrix bounds otherwise use matrix content bounds
                if (this.rowCount == 1 && this.columnCount == 1) {
                    // With a single cell, the label receives the whole matrix bounds.
                    label.setBounds(this.bounds);
                } else {
                    label.setBounds(curX, curY, labelRight, labelBottom);
                }
                label.paint(gfx);
                curX = labelRight;
            }
            curY += szLabel.dy;
        }
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }
}
