/*
 * Fills a view group with rows that show which deposit options apply, each row a localized label
 * next to a tick or cross icon. addOptions clears the group and calls addOption once per option,
 * and the document type decides how many rows appear. bindOptions and fillOptions pass their
 * arguments unchanged to addOptions. All methods are static and the class keeps no state.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import app.resources.AppResources;

public abstract class DepositOptionsView {
    /**
     * n is a string resource id for the label and s is the option's flag. Only the exact string
     * "1" gives the tick; any other value, including "0", "" or null, gives the cross. Because
     * equals is called on the literal, a null s gives the cross instead of throwing.
     */
    public static void addOption(final ViewGroup viewGroup, final int n, final String s) {
        final Context context = viewGroup.getContext();
        // The row is inflated with the group as parent so it gets the group's layout params, but
        // it is not attached until addView at the end.
        final View optionView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.deposit_option_item, viewGroup, false);
        final ImageView imageView = (ImageView) optionView.findViewById(AppResources.ResourceIds.icon);
        final TextView textView = (TextView) optionView.findViewById(AppResources.ResourceIds.option);
        // The same test picks both the theme key and the drawable resource, so the key and the
        // icon always belong together.
        final Drawable loadThemeDrawable = ThemeResources.loadThemeDrawable(context, "1".equals(s) ? AppResources.StringIds.key_checkIcon : AppResources.StringIds.key_crossIcon, "1".equals(s) ? AppResources.Drawables.ic_tick : AppResources.Drawables.ic_close_light, false, false);
        final String localizedString = LocalizationUtils.getLocalizedString(context, n);
        imageView.setImageDrawable(loadThemeDrawable);
        textView.setText(localizedString);
        // Rows are appended in call order, so the order of calls in addOptions is the order on
        // screen.
        viewGroup.addView(optionView);
    }

    /**
     * Rebuilds the options list. Refill, partial withdrawal and capitalization appear only for
     * "NewDepositPetition". Note that autoRollover is shown before prolongation, the reverse of
     * their parameter order.
     */
    public static void addOptions(final ViewGroup viewGroup, final String documentType, final String refill, final String partialWithdrawal, final String capitalization, final String earlyTermination, final String prolongation, final String autoRollover) {
        // Clearing first lets the list be rebuilt on every bind without duplicate rows. For
        // example, "NewDepositPetition" yields six rows, while any other type, null included,
        // yields three.
        viewGroup.removeAllViews();
        if ("NewDepositPetition".equals(documentType)) {
            addOption(viewGroup, AppResources.StringIds.refill, refill);
            addOption(viewGroup, AppResources.StringIds.partialWithdrawal, partialWithdrawal);
            addOption(viewGroup, AppResources.StringIds.capitalization, capitalization);
        }
        addOption(viewGroup, AppResources.StringIds.earlyTermination, earlyTermination);
        addOption(viewGroup, AppResources.StringIds.autoRollover, autoRollover);
        addOption(viewGroup, AppResources.StringIds.prolongation, prolongation);
    }

    /**
     * See {@link #addOptions(ViewGroup, String, String, String, String, String, String, String)}.
     */
    public static void bindOptions(final ViewGroup viewGroup, final String documentType, final String refill, final String partialWithdrawal, final String capitalization, final String earlyTermination, final String prolongation, final String autoRollover) {
        // Gives the same rows and the same clearing as addOptions, with the arguments passed in
        // the same order.
        addOptions(viewGroup, documentType, refill, partialWithdrawal, capitalization, earlyTermination, prolongation, autoRollover);
    }

    /**
     * See {@link #addOptions(ViewGroup, String, String, String, String, String, String, String)}.
     */
    public static void fillOptions(final ViewGroup viewGroup, final String documentType, final String refill, final String partialWithdrawal, final String capitalization, final String earlyTermination, final String prolongation, final String autoRollover) {
        // Identical delegation, so a change to the rows belongs in addOptions alone.
        addOptions(viewGroup, documentType, refill, partialWithdrawal, capitalization, earlyTermination, prolongation, autoRollover);
    }
}
