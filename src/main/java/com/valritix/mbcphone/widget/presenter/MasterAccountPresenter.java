/*
 * Shows the customer's available balance per currency as a row of selectable chips, with the
 * selected currency's total beneath. drawValues rebuilds everything in order: it resets the
 * selection to the default currency, sums the accounts' available rests into isoCodeAmountSum,
 * recreates one chip per currency, then draws the selected total. Chip selections come back
 * through onCheckedChanged, which updates currentISOCode, redraws the total and tells the
 * listener. currentISOCode is the state all these steps share, and getISOCode exposes it.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MasterAccountPresenter
        implements ChipGroup.OnCheckedChangeListener {

    private ChipGroup chipGroup;
    private TextView amountTextView;
    /**
     * Keys are ordered by the CurrencyDictionary.lock comparator, which fixes the order in which
     * the chips appear.
     */
    private final Map<String, Double> isoCodeAmountSum;
    private String currentISOCode;
    private PresenterMarker listener;

    public MasterAccountPresenter(View container, PresenterMarker presenterListener) {
        this.listener = presenterListener;
        this.chipGroup = (ChipGroup) container.findViewById(R.id.currencies_chip_group);
        this.chipGroup.setOnCheckedChangeListener(this);
        this.amountTextView = (TextView) container.findViewById(R.id.amount);
        isoCodeAmountSum = new TreeMap<>(CurrencyDictionary.lock);
    }

    /**
     * A currency with no entry shows 0 rather than an empty field.
     */
    private void drawAmount() {
        Double sum = isoCodeAmountSum.get(currentISOCode);
        if (sum == null)
            sum = 0d;
        int color1 = ContextCompat.getColor(amountTextView.getContext(), R.color.white);
        int color2 = ContextCompat.getColor(amountTextView.getContext(), R.color.blueGrey);
        AmountViewFormatter.formatAmount(amountTextView, sum, null, currentISOCode, color1, color2);
    }

    /**
     * Indices 0 and 1 are the background for checked and unchecked chips, 2 and 3 the stroke for
     * checked and unchecked.
     */
    private static final int[] chipColors = new int[]{
            R.color.currencies_list_item_bg_checked_color,
            R.color.currencies_list_item_bg_unchecked_color,
            R.color.currencies_list_item_stroke_checked_color,
            R.color.currencies_list_item_stroke_unchecked_color,
    };

    /**
     * All chips are removed and rebuilt from the map, so this must follow setupAmountsByISOCodes.
     * If currentISOCode matches no key, chipIdToBeChecked stays 0 and the group is asked to check
     * id 0, which onCheckedChanged treats as nothing checked.
     */
    private void drawChips() {
        chipGroup.removeAllViews();
        int chipIdToBeChecked = 0;
        Collection<String> isoCodes = isoCodeAmountSum.keySet();
        for (String isoCode : isoCodes) {
            Context context = chipGroup.getContext();
            Chip chip = new Chip(context);
            chip.setText(isoCode);
            chip.setTag(isoCode);
            chip.setCheckable(true);
            chip.setClickable(true);
            chip.setCheckedIconVisible(false);
            int color = ContextCompat.getColor(context, R.color.white);
            chip.setTextColor(color);
            Drawable drawable = chip.getChipDrawable();
            if (drawable instanceof ChipDrawable) {
                ChipDrawable chipDrawable = (ChipDrawable) drawable;
                // The checked state is listed first because a ColorStateList takes the first
                // matching entry; the second entry covers every unchecked state.
                ColorStateList colorStateList = new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}},
                        new int[]{
                                ContextCompat.getColor(context, chipColors[0]),
                                ContextCompat.getColor(context, chipColors[1])
                        }
                );
                chipDrawable.setChipBackgroundColor(colorStateList);
                int[][] statesScheme = new int[][]
                        {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};
                colorStateList = new ColorStateList(statesScheme, new int[]{
                        ContextCompat.getColor(context, chipColors[2]),
                        ContextCompat.getColor(context, chipColors[3]),
                });
                chipDrawable.setChipStrokeColor(colorStateList);
                chipDrawable.setChipStrokeWidth(2f);
                chipDrawable.setChipCornerRadius(12f);
            }
            chipGroup.addView(chip);
            // With no current code, the first key in comparator order becomes the selection.
            if (currentISOCode == null)
                currentISOCode = isoCode;
            if (isoCode.equals(currentISOCode)) {
                // the chip gets its id when it is added to the group
                chipIdToBeChecked = chip.getId();
            }
        }
        chipGroup.check(chipIdToBeChecked);
    }

    private void setupAmountsByISOCodes(List<Account> accountList) {
        // Cleared first, so a redraw with fewer accounts drops currencies that are no longer held.
        isoCodeAmountSum.clear();
        for (Account account : accountList) {
            String isoCode = account.getCurrency().getISOCode();
            // RUB is folded into RUR so both codes sum into one chip; e.g. 100 RUB plus 50 RUR
            // gives a single RUR chip showing 150.
            if ("RUB".equals(isoCode))
                isoCode = "RUR";

            Double sum = isoCodeAmountSum.get(isoCode);
            if (sum == null)
                sum = 0d;

            // A null available rest adds 0, so the account still makes its currency appear as a
            // chip.
            sum += account.getAvailableRest() != null ? account.getAvailableRest() : 0d;
            isoCodeAmountSum.put(isoCode, sum);
        }
    }

    public void drawValues(List<Account> accountList) {
        currentISOCode = AccountUtils.getDefaultCurrencyCode();
        setupAmountsByISOCodes(accountList);
        drawChips();
        drawAmount();
    }

    /**
     * Null until drawValues first runs.
     */
    public String getISOCode() {
        return currentISOCode;
    }

    @Override
    public void onCheckedChanged(ChipGroup _host, int checkedId) {
        Chip chip = (Chip) _host.findViewById(checkedId);
        // Nothing checked (for example the chip was unchecked, or id 0 was checked): the first
        // chip is forced on again. If the group has no chips, nothing is done.
        if (chip == null) {
            chip = (Chip) _host.getChildAt(0);
            if (chip == null)
                return;
            _host.check(chip.getId());
        }
        // The chip's text is its ISO code, the same value stored as its tag.
        final String isoCode = chip.getText().toString();
        boolean selectionChanged = !isoCode.equals(currentISOCode);
        // Checking the chip that is already selected neither redraws nor notifies.
        if (!selectionChanged)
            return;
        currentISOCode = isoCode;
        drawAmount();
        // The listener is not told when the group reported NO_ID, so a selection forced back onto
        // the first chip after an uncheck stays silent in this call.
        if (listener != null && checkedId != View.NO_ID) {
            listener.onMasterAccountSelected(currentISOCode);
        }
    }
}
