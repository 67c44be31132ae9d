/*
 * Decides whether a camera output size matches a target aspect ratio, allowing for sizes padded up
 * to a multiple of 16 pixels; isWithinRatioTolerance does the width check that fitsAspectRatio
 * applies in one or both orientations.
 */
package app.camera2;

import android.util.Rational;
import android.util.Size;

import androidx.camera.core.internal.utils.SizeUtil;

public abstract class AspectRatios {
    public static final Rational RATIO_4_3 = new Rational(4, 3);
    public static final Rational RATIO_3_4 = new Rational(3, 4);
    public static final Rational RATIO_16_9 = new Rational(16, 9);
    public static final Rational RATIO_9_16 = new Rational(9, 16);

    /**
     * A null ratio gives false and an exactly equal reduced ratio gives true; a size whose area is
     * below that of SizeUtil.RESOLUTION_VGA gives false before any tolerance check.
     */
    public static boolean fitsAspectRatio(Rational aspectRatio, Size size) {
        Size MIN_SIZE = SizeUtil.RESOLUTION_VGA;
        boolean fit;
        if (aspectRatio == null) {
            fit = false;
        } else if (aspectRatio.equals(new Rational(size.getWidth(), size.getHeight()))) {
            fit = true;
        } else if (size.getWidth() * size.getHeight() < SizeUtil.getArea(MIN_SIZE)) {
            fit = false;
        } else {
            // Example: 1920x1088 at 16:9 is not exact, and both sides are multiples of 16, so the
            // height drops to 1072; 16*1072/9 is about 1905.8, inside (1904, 1936), so the size
            // fits.
            int longerSize = size.getWidth();
            int shorterSize = size.getHeight();
            int padding = 16;
            Rational swappedAspectRatio = new Rational(aspectRatio.getDenominator(), aspectRatio.getNumerator());
            // sizes aligned to 16 may have been padded, so compare within a 16 pixel tolerance
            fit = longerSize % padding == 0 && shorterSize % padding == 0
                    ? isWithinRatioTolerance(
                    Math.max(0, shorterSize - padding), longerSize, aspectRatio)
                    || isWithinRatioTolerance(
                    Math.max(0, longerSize - padding), shorterSize, swappedAspectRatio)
                    : longerSize % padding == 0
                    ? isWithinRatioTolerance(shorterSize, longerSize, aspectRatio)
                    : shorterSize % padding == 0
                    && isWithinRatioTolerance(
                    longerSize, shorterSize, swappedAspectRatio);
        }

        return fit;
    }

    /**
     * Passes when the ratio's width for heightPixels lies strictly between widthPadding minus 16
     * (floored at 0) and widthPadding plus 16; a widthPadding not divisible by 16 makes
     * checkArgument throw IllegalArgumentException.
     */
    public static boolean isWithinRatioTolerance(int heightPixels, int widthPadding, Rational aspectRatio) {
        androidx.core.util.Preconditions.checkArgument(widthPadding % 16 == 0);
        double dstMinWidth = (double) (aspectRatio.getNumerator() * heightPixels) / aspectRatio.getDenominator();
        return dstMinWidth > Math.max(0, widthPadding - 16)
                && dstMinWidth < (double) (widthPadding + 16);
    }
}
