/*
 * Base for bottom sheet dialogs: it wraps a subclass's content in a shared outer layout and sizes
 * the sheet once that content has been laid out. onCreateView inflates the outer layout, asks the
 * subclass for content through onCreateContentView, and puts the result into the R.id.content
 * container. onViewCreated restores the initial-height mode and registers a one-shot layout
 * listener. That listener does one of three things: it sets the peek height from the measured
 * content plus the divider, expands the sheet, or collapses it. The mode is kept across recreation
 * in the saved-state bundle.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valritix.mbcphone.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static final String INITIAL_HEIGHT = "INITIAL_HEIGHT";

    /**
     * Chosen sizing mode. It is null until it is set or restored, and setupDialogHeight defaults
     * it to BY_CONTENT.
     */
    private BottomSheetState initialHeight;

    /**
     * Creates the view placed inside the bottom sheet content container
     *
     * @param inflater           layout inflater
     * @param container          parent ViewGroup
     * @param savedInstanceState state bundle
     */
    abstract public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Sizing waits for a global layout pass because measured sizes are not available before the
     * views are laid out.
     */
    private void setupDialogHeight(final View contentView) {
        if (initialHeight == null) {
            initialHeight = BottomSheetState.BY_CONTENT;
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                // If the sheet frame is not found, the listener stays registered and tries again
                // on the next layout pass.
                if (bottomSheet == null) {
                    return;
                }

                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

                switch (initialHeight) {
                    case BY_CONTENT: {
                        setHeightByContent(dialog, behavior);
                        break;
                    }
                    case EXPANDED: {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    }
                    // Every mode other than the two above collapses the sheet.
                    default: {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                // Removed after the first pass that found the sheet, so later layouts do not reset
                // the state again.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Peek height is the content height plus the divider height and the divider's top and bottom
     * margins. For example, content 400 px, divider 2 px and margins 16 and 16 give a peek of 434
     * px.
     */
    private void setHeightByContent(BottomSheetDialog dialog, BottomSheetBehavior<FrameLayout> behavior) {
        View divider = dialog.findViewById(R.id.divider);

        if (divider == null) {
            return;
        }

        // Measures at the current width exactly, with the current height as an upper bound.
        divider.measure(View.MeasureSpec.makeMeasureSpec(divider.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(divider.getHeight(), View.MeasureSpec.AT_MOST));

        // The cast requires the divider to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        ViewGroup contentFrame = dialog.findViewById(R.id.content);

        if (contentFrame == null) {
            return;
        }

        contentFrame.measure(View.MeasureSpec.makeMeasureSpec(contentFrame.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(contentFrame.getHeight(), View.MeasureSpec.AT_MOST));

        int peekHeight = contentFrame.getMeasuredHeight() + divider.getMeasuredHeight()
            + layoutParams.topMargin + layoutParams.bottomMargin;
        behavior.setPeekHeight(peekHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View outerContainer = inflater.inflate(R.layout.fragment_bottomsheet, container, false);
        ViewGroup innerContainer = outerContainer.findViewById(R.id.content);

        View innerView = onCreateContentView(inflater, innerContainer, savedInstanceState);
        // Clears any children the container already holds before adding the content; a null
        // content view leaves the container empty.
        innerContainer.removeAllViews();
        if (innerView != null) innerContainer.addView(innerView);

        return outerContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(INITIAL_HEIGHT, initialHeight);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the mode before setupDialogHeight reads it. Without saved state, the value
            // from setInitialHeight or the default is used.
            initialHeight = (BottomSheetState) savedInstanceState.getSerializable(INITIAL_HEIGHT);
        }

        setupDialogHeight(view);
    }

    /**
     * Takes effect only if called before the first layout pass, when the listener reads the mode.
     */
    public void setInitialHeight(BottomSheetState initialHeight) {
        this.initialHeight = initialHeight;
    }
}
