package app.camera2;

import android.util.Size;

import java.util.Comparator;

/**
 * Compares sizes by their area.
 */
public final class SizeAreaComparator implements Comparator<Size> {

    public final boolean descending;

    /**
     * Constructs a new Size comparator.
     *
     * @param descending whether sizes with a larger area come first
     */
    public SizeAreaComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(Size size0, Size size1) {
        // Multiplying in long avoids int overflow: 50000 × 50000 is 2.5 billion, which is past the
        // int range.
        long sizeArea0 = size0.getWidth() * (long) size0.getHeight();
        long sizeArea1 = size1.getWidth() * (long) size1.getHeight();
        int signum = Long.signum(sizeArea0 - sizeArea1);
        // Equal areas compare as 0 in both orders.
        return descending ? -signum : signum;
    }
}
