package distribution;

import com.google.android.material.tabs.TabLayout;
import app.resources.StringIds;
import com.valritix.mbcphone.toolset.utils.TabLongClickListener;

/**
 * Static helpers the screens call under this name.
 */
public final class DistributionCodes {

    private DistributionCodes() {
    }

    /**
     * A long press on a tab selects it, like a tap, instead of showing the tab's tooltip. Call it
     * after the tabs are added.
     */
    public static void styleTabLayout(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).view.setOnLongClickListener(new TabLongClickListener(tabLayout, i));
        }
    }

    /**
     * String resource of a statement distribution period code, as the "DistributionPeriod" list
     * gives them: "1" week, "2" month, "3" quarter; "0" and any other code are daily.
     */
    public static int periodNameResId(String periodCode) {
        switch (periodCode) {
            case "1":
                return StringIds.week;
            case "2":
                return StringIds.month;
            case "3":
                return StringIds.quarter;
            default:
                return StringIds.labelDistributionPerDay;
        }
    }

    /**
     * String resource of a statement distribution file format code, as the "DistributionFormat"
     * list gives them: "1" XLS, "2" PDF; "0" and any other code are 1C.
     */
    public static int formatNameResId(String formatCode) {
        switch (formatCode) {
            case "1":
                return StringIds.XLS;
            case "2":
                return StringIds.PDF;
            default:
                return StringIds.OneC;
        }
    }

    /**
     * See {@link #periodNameResId(String)}.
     */
    public static int getPeriodTitleResId(String periodCode) {
        return periodNameResId(periodCode);
    }

    /**
     * See {@link #formatNameResId(String)}.
     */
    public static int getFormatTitleResId(String formatCode) {
        return formatNameResId(formatCode);
    }
}
