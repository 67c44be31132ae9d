package app.camera2;

import android.graphics.RectF;
import android.util.Rational;

import java.util.Comparator;

/**
 * Compares two {@link Rational} objects by fitting each inside the base aspect ratio and
 * checking the resulting rectangle against a {@link RectF} target rectangle.
 *
 * <p>Aspect ratios whose rectangle covers the target rectangle come first; among those, the one
 * with the smaller area comes first. When neither covers the target rectangle, the one with the
 * larger intersection area comes first.
 */
public final class AspectRatioComparator implements Comparator<Rational> {

    public final Rational baseRatio;
    public final RectF targetRect;

    /**
     * Constructs a new aspect ratio comparator.
     *
     * <p>The target rectangle is computed by fitting the target aspect ratio inside the base one.
     *
     * @param targetRatio the aspect ratio to fit in the {@code baseRatio} rectangle
     * @param baseRatio   the base aspect ratio, 4:3 when {@code null}
     */
    public AspectRatioComparator(Rational targetRatio, Rational baseRatio) {
        // Rectangle sides are measured in units of the base ratio's numerator and denominator, not
        // pixels.
        this.baseRatio = baseRatio == null ? new Rational(4, 3) : baseRatio;
        targetRect = fitRectFor(targetRatio);
    }

    /**
     * Computes the area intersection of two given rectangle objects.
     */
    public static float intersectionArea(RectF rect0, RectF rect1) {
        // Both rectangles start at the origin, so their overlap is the smaller width times the
        // smaller height.
        float width = Math.min(rect0.width(), rect1.width());
        float height = Math.min(rect0.height(), rect1.height());
        return width * height;
    }

    /**
     * Creates a new {@link RectF} by fitting a {@link Rational} inside the base aspect ratio.
     */
    public RectF fitRectFor(Rational aspectRatio) {
        // Wider ratios keep the base width and shrink the height; narrower ones keep the base
        // height and shrink the width. With base 4:3, 16:9 gives 4 × 2.25 and 1:1 gives 3 × 3.
        if (aspectRatio.floatValue() == baseRatio.floatValue()) {
            return new RectF(0f, 0f, baseRatio.getNumerator(), baseRatio.getDenominator());
        } else if (aspectRatio.floatValue() > baseRatio.floatValue()) {
            float height =
                    baseRatio.getNumerator()
                            * (float) aspectRatio.getDenominator()
                            / aspectRatio.getNumerator();
            return new RectF(0f, 0f, baseRatio.getNumerator(), height);
        } else {
            float width =
                    baseRatio.getDenominator()
                            * (float) aspectRatio.getNumerator()
                            / aspectRatio.getDenominator();
            return new RectF(0f, 0f, width, baseRatio.getDenominator());
        }
    }

    @Override
    public int compare(Rational aspectRatio0, Rational aspectRatio1) {
        if (aspectRatio0.equals(aspectRatio1)) {
            return 0;
        }

        RectF rect0 = fitRectFor(aspectRatio0);
        RectF rect1 = fitRectFor(aspectRatio1);
        boolean fit0 =
                rect0.width() >= targetRect.width() && rect0.height() >= targetRect.height();
        boolean fit1 =
                rect1.width() >= targetRect.width() && rect1.height() >= targetRect.height();
        if (fit0 && fit1) {
            // Among ratios that cover the target, the smaller area sorts first. The float
            // difference is reduced to -1, 0 or 1.
            int areaSizeCompare = (int) Math.signum(rect0.width() * rect0.height() - rect1.width() * rect1.height());
            return areaSizeCompare;
        } else if (fit0) {
            return -1;
        } else if (fit1) {
            return 1;
        } else {
            int intersectionAreaCompare =
                    (int) Math.signum(intersectionArea(rect0, targetRect) - intersectionArea(rect1, targetRect));
            // Negated so that the larger overlap sorts first.
            return -intersectionAreaCompare;
        }
    }
}
