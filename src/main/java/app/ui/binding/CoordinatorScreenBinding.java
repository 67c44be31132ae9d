package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;

/**
 * Holds the views of a coordinator-based screen. includedBar is a nested binding, not a view, so
 * its own root must be reached through it.
 */
public final class CoordinatorScreenBinding implements ViewBinding {

    public final CoordinatorLayout root;
    public final StyledAppCompatTextView titleText;
    public final ChevronArrowView chevronArrow;
    public final FrameLayout container;
    public final LinearLayout headerLayout;
    public final ServerSettingsBinding includedBar;
    public final StyledConstraintLayout contentLayout;
    public final ImageButton backButton;
    public final ImageButton menuButton;
    public final StyledAppCompatTextView detailText1;
    public final StyledAppCompatTextView detailText2;
    public final StyledAppCompatTextView detailText3;
    public final StyledAppCompatTextView detailText4;
    public final StyledAppCompatTextView detailText5;
    public final StyledAppCompatTextView detailText6;
    public final StyledAppCompatTextView detailText7;
    public final StyledAppCompatTextView detailText8;
    public final StyledAppCompatTextView detailText9;
    public final StyledAppCompatTextView detailText10;
    public final StyledAppCompatTextView footerText;
    public final LinearLayout footerLayout;
    public final AutoNestedScrollView scrollView;
    public final StyledAppCompatTextView bottomText;
    public final Toolbar toolbar;

    /**
     * Most parameters share the StyledAppCompatTextView type, so the compiler cannot catch a
     * swapped argument. detailText1 to detailText10 must arrive in the same order as they appear
     * in the field list.
     */
    public CoordinatorScreenBinding(CoordinatorLayout root, StyledAppCompatTextView titleText, ChevronArrowView chevronArrow,
                                    FrameLayout container, LinearLayout headerLayout, ServerSettingsBinding includedBar,
                                    StyledConstraintLayout contentLayout, ImageButton backButton, ImageButton menuButton,
                                    StyledAppCompatTextView detailText1, StyledAppCompatTextView detailText2,
                                    StyledAppCompatTextView detailText3, StyledAppCompatTextView detailText4,
                                    StyledAppCompatTextView detailText5, StyledAppCompatTextView detailText6,
                                    StyledAppCompatTextView detailText7, StyledAppCompatTextView detailText8,
                                    StyledAppCompatTextView detailText9, StyledAppCompatTextView detailText10,
                                    StyledAppCompatTextView footerText, LinearLayout footerLayout,
                                    AutoNestedScrollView scrollView, StyledAppCompatTextView bottomText, Toolbar toolbar) {
        this.root = root;
        this.titleText = titleText;
        this.chevronArrow = chevronArrow;
        this.container = container;
        this.headerLayout = headerLayout;
        this.includedBar = includedBar;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.detailText1 = detailText1;
        this.detailText2 = detailText2;
        this.detailText3 = detailText3;
        this.detailText4 = detailText4;
        this.detailText5 = detailText5;
        this.detailText6 = detailText6;
        this.detailText7 = detailText7;
        this.detailText8 = detailText8;
        this.detailText9 = detailText9;
        this.detailText10 = detailText10;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.bottomText = bottomText;
        this.toolbar = toolbar;
    }

    /**
     * The CoordinatorLayout is the view to attach or inflate into; the toolbar and scroll view are
     * only children of it.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
