package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Dot view style ViewPager indicator implemented for RecyclerView
 */
public class DotPagerIndicator extends View {

    /**
     * The default radius is 6 dp from the system density, computed once when the class loads.
     */
    private static final float DEFAULT_DOT_RADIUS = 6 * Resources.getSystem().getDisplayMetrics().density;
    private static final float DEFAULT_DOT_PADDING = DEFAULT_DOT_RADIUS * 1.2f;
    /**
     * An {@link Paint} instance used to draw indicators.
     */
    private final Paint paint = new Paint();
    /**
     * Associated {@link RecyclerView} instance.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter data changes observer.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Adapter's page scroll listener.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Radius of single indicator
     */
    private float dotRadius = DEFAULT_DOT_RADIUS;
    /**
     * Padding between indicators
     */
    private float dotPadding = DEFAULT_DOT_PADDING;
    /**
     * Dot indicator color when element is selected
     */
    private int dotActiveColor = Color.GRAY;
    /**
     * Dot indicator color when element is not selected
     */
    private int dotInactiveColor = Color.LTGRAY;
    /**
     * If adapter contains one element, indicator won't be displayed
     */
    private boolean hideOnlyOneDot = true;

    public DotPagerIndicator(Context context) {
        super(context);
        init(null);
    }

    public DotPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DotPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Draws indicators.
     *
     * @param canvas      Canvas to draw at.
     * @param x           X-coordinate of the leftmost dot.
     * @param y           y-coordinate of the dots.
     * @param dotCount    Total number of the dots.
     * @param currentItem Selected item position.
     */
    private void drawIndicators(Canvas canvas, float x, float y, int dotCount, int currentItem) {
        // Dots are drawn with radius dotRadius / 2, so dotRadius acts as a diameter and centres
        // are one diameter plus dotPadding apart.
        float distBetweenCenters = dotRadius + dotPadding;

        for (int i = 0; i < dotCount; i++) {
            // Renders a dot indicator
            final int dotColor = getDotColor(dotCount, i == currentItem);
            paint.setColor(dotColor);
            canvas.drawCircle(x, y, dotRadius / 2, paint);

            // Shift x to the position of next dot
            x += distBetweenCenters;
        }
    }

    private int getCalculatedWidth() {
        if (recyclerView == null) {
            return 0;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return 0;
        }

        int dotCount = adapter.getItemCount();
        float distBetweenCenters = dotRadius + dotPadding;

        // Calculates view width based on total dot count.
        return (int) (distBetweenCenters * dotCount + dotPadding);
    }

    private int getDotColor(int dotCount, boolean current) {
        // With hiding enabled, a single dot is painted transparent rather than skipped, so it
        // still takes up its measured space.
        return (hideOnlyOneDot && dotCount == 1) ? Color.TRANSPARENT : current ? dotActiveColor : dotInactiveColor;
    }

    /**
     * Initializes the view with the given attributes.
     */
    @SuppressWarnings("ConstantConditions")
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.DotPagerIndicator);

            int activeRes = typedArray.getResourceId(StyleableAttrs.DotPagerIndicator_styledIndicatorColor, 0);
            int activeColorDefRes = typedArray.getResourceId(StyleableAttrs.DotPagerIndicator_defaultIndicatorColor, 0);
            if (activeColorDefRes != 0)
                dotActiveColor = ThemeResources.getThemeColor(getContext(), activeRes, activeColorDefRes);

            int inactiveRes =  typedArray.getResourceId(StyleableAttrs.DotPagerIndicator_styledIndicatorInactiveColor, 0);
            int inactiveColorDefRes = typedArray.getResourceId(StyleableAttrs.DotPagerIndicator_defaultIndicatorInactiveColor, 0);
            if (inactiveColorDefRes != 0)
                dotInactiveColor = ThemeResources.getThemeColor(getContext(), inactiveRes, inactiveColorDefRes);

            dotRadius = typedArray.getDimension(StyleableAttrs.DotPagerIndicator_dotRadius, DEFAULT_DOT_RADIUS);
            // The padding default follows the radius read from attributes, not the built-in
            // default radius.
            dotPadding = typedArray.getDimension(StyleableAttrs.DotPagerIndicator_dotPadding, dotRadius * 1.2f);
            hideOnlyOneDot = typedArray.getBoolean(StyleableAttrs.DotPagerIndicator_hideOnlyOneDot, true);

            typedArray.recycle();
        }

        // Initializes the paint object
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Attaches indicator to the given {@link RecyclerView} instance.
     *
     * @param recyclerView {@link RecyclerView} instance to attach this indicator to.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {

        // The reference is stored before validation, so it stays set even when one of the checks
        // below throws.
        this.recyclerView = recyclerView;

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Add listeners
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            // onDraw casts the layout manager to LinearLayoutManager to find the first visible
            // item, so any other type is rejected here.
            throw new IllegalStateException("Only LinearLayoutManager is supported");
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("RecyclerView has not Adapter attached");
        }

        dataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // Every adapter change can change the dot count and so the width, hence a new
                // layout rather than just a redraw.
                requestLayout();
            }

            @Override
            public void onItemRangeChanged(int p, int c) {
                requestLayout();
            }

            @Override
            public void onItemRangeInserted(int p, int c) {
                requestLayout();
            }

            @Override
            public void onItemRangeMoved(int f, int t, int i) {
                requestLayout();
            }

            @Override
            public void onItemRangeRemoved(int p, int c) {
                requestLayout();
            }

            @Override
            public void onItemRangeChanged(int p, int c, Object s) {
                requestLayout();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The selected dot is refreshed only when scrolling settles, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    invalidate();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void detachFromRecyclerView() {
        // Must follow attachToRecyclerView; without an attached RecyclerView this throws a
        // NullPointerException.
        recyclerView.removeOnScrollListener(scrollListener);

        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);

        recyclerView = null;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // View is not associated with a RecyclerView
        if (recyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // View is not ready yet
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }

        // View is not ready yet
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int adapterItemCount = recyclerView.getAdapter().getItemCount();
        // The first visible item counts as the current page.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Calculates x and y coordinates
        float x = dotRadius / 2 + dotPadding;
        float y = dotRadius;

        drawIndicators(canvas, x, y, adapterItemCount, activePosition);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getCalculatedWidth();
        // Height is twice dotRadius, and dots are centred at y = dotRadius.
        int height = (int) (dotRadius * 2);
        setMeasuredDimension(width, height);
    }

    /**
     * Sets active selection color
     *
     * @param dotActiveColor color value
     */
    public void setDotActiveColor(int dotActiveColor) {
        this.dotActiveColor = dotActiveColor;
        invalidate();
    }

    /**
     * Sets inactive selection color
     *
     * @param dotInactiveColor color value
     */
    public void setDotInactiveColor(int dotInactiveColor) {
        this.dotInactiveColor = dotInactiveColor;
        invalidate();
    }
}
