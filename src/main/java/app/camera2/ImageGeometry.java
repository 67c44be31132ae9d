/*
 * Computes camera image geometry. It builds matrices that map one rectangle to another through a
 * square centered on the origin, with optional rotation and mirroring. It also checks rotation
 * orientation, compares aspect ratios with a one-pixel tolerance, and swaps size dimensions for
 * quarter turns. rotateSize normalizes degrees before calling isSideways, because isSideways
 * throws for anything other than 0, 90, 180 or 270.
 */
package app.camera2;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.media.StringHelpers;
import android.util.Size;

public abstract class ImageGeometry {

	public static Matrix createTransformMatrix(RectF src, RectF dst, int rotationDegrees, boolean mirror) {
		Matrix result = new Matrix();
		final RectF unitRect = ImageGeometry.unitRect;
		// Mapping src into the origin-centered square first makes postRotate and the mirror act
		// about the image center, since neither is given a pivot.
		result.setRectToRect(src, unitRect, Matrix.ScaleToFit.FILL);

		result.postRotate(rotationDegrees);
		if (mirror)
			result.postScale(-1, 1);

		Matrix dstTransform = new Matrix();
		dstTransform.setRectToRect(unitRect, dst, Matrix.ScaleToFit.FILL);
		result.postConcat(dstTransform);

		return result;
	}

	public final static RectF unitRect = new RectF(-1, -1, 1, 1);

	public static boolean isSideways(int rotation) {
		switch (rotation) {
			case 0:
			case 180: {
				return false;
			}
			case 90:
			case 270: {
				return true;
			}
		}
		throw new IllegalArgumentException(StringHelpers.intWithPrefix(rotation, "Invalid rotation degrees: "));
	}

	public static boolean isAspectRatioCompatible(Size a, boolean strict, Size b) {

		float ratioMin, ratioMax;

		if (strict)
			ratioMin = ratioMax = ((float) a.getWidth()) / a.getHeight();
		else {
			// Non-strict mode treats each side of a as possibly off by one pixel, turning the
			// ratio into a range; 640x480 gives 639/481≈1.328 up to 641/479≈1.338.
			ratioMin = ((float) a.getWidth() - 1) / (a.getHeight() + 1);
			ratioMax = ((float) a.getWidth() + 1) / (a.getHeight() - 1);
		}

		float minimalRatioToBeCompatible = ((float) b.getWidth() - 1) / (b.getHeight() + 1);
		float compatibleRatioToHave = ((float) b.getWidth() + 1) / (b.getHeight() - 1);

		// The two ratio ranges overlap; b is always widened by one pixel, even in strict mode.
		return ratioMax >= minimalRatioToBeCompatible && compatibleRatioToHave >= ratioMin;
	}

	public static Size sizeOf(final Rect rect) {
		return new Size(rect.width(), rect.height());
	}

	public static Size rotateSize(final Size size, final int rotationDegrees) {

		// Non-multiples of 90 throw IllegalArgumentException before normalization.
		androidx.core.util.Preconditions.checkArgument((rotationDegrees % 90 == 0), "Invalid rotation degrees: " + rotationDegrees);

		return isSideways(normalizeDegrees(rotationDegrees)) ? new Size(size.getHeight(), size.getWidth()) : size;
	}

	public static int normalizeDegrees(int degrees) {
		int d = degrees;
		int x = d % 360;
		// Adding 360 lifts negative remainders, so -90 gives -90 % 360 = -90, then 270.
		return (x + 360) % 360;
	}

}
