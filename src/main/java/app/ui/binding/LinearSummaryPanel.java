/*
 * Binding for a summary panel with a LinearLayout root, three nested rows, a title and four
 * numbered styled texts. The constructor sets two second names: rootLayout for rootView and
 * middleRowText for titleText.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class LinearSummaryPanel implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  @NonNull
  public final LinearLayout middleRow;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  @NonNull
  public final StyledAppCompatTextView titleText;

  @NonNull
  public final LinearLayout topRow;

  /*
   * Other names of the same views.
   */
  public final LinearLayout rootLayout;
  public final StyledAppCompatTextView middleRowText;

  /**
   * The order is top, middle, title, bottom, then first to fourth text. The row parameters share
   * LinearLayout with the root, so misplacing one still compiles.
   */
  public LinearSummaryPanel(@NonNull LinearLayout rootView, @NonNull LinearLayout topRow,
      @NonNull LinearLayout middleRow, @NonNull StyledAppCompatTextView titleText,
      @NonNull LinearLayout bottomRow, @NonNull StyledAppCompatTextView firstText,
      @NonNull StyledAppCompatTextView secondText, @NonNull StyledAppCompatTextView thirdText,
      @NonNull StyledAppCompatTextView fourthText) {
    this.rootView = rootView;
    this.bottomRow = bottomRow;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.middleRow = middleRow;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.titleText = titleText;
    this.topRow = topRow;
    this.rootLayout = this.rootView;
    // middleRowText is titleText itself, not a view looked up inside middleRow; nothing here
    // checks where that view sits.
    this.middleRowText = this.titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
