/*
 * Binds a RelativeLayout holding a pie chart and a total amount text view. bind requires the
 * chart, a divider and the total text, in that order, then keeps the chart and the text together
 * with the cast root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ResourceIds;

import com.valritix.mbcphone.view.styled.StyledView;
import com.github.mikephil.charting.charts.PieChart;

import androidx.viewbinding.ViewBinding;
import views.ViewLookup;

public final class PieChartBinding implements ViewBinding {
    public final RelativeLayout root;

    public final PieChart chart;

    public final TextView totalAmount;

    public PieChartBinding(RelativeLayout root, PieChart chart,
            TextView totalAmount) {
        this.root = root;
        this.chart = chart;
        this.totalAmount = totalAmount;
    }

    @Override
    public View getRoot() {
        return root;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static PieChartBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.chart;
            PieChart pieChart = (PieChart) ViewLookup.findChild(id, rootView);
            if (pieChart == null) {
                break missingId;
            }

            id = ResourceIds.divider;
            // Checked only for presence: bind needs the divider to succeed but does not pass it to
            // the constructor.
            StyledView divider = (StyledView) ViewLookup.findChild(id, rootView);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.total_amount;
            // A plain TextView cast, so any TextView subclass under this ID is accepted.
            TextView totalAmount = (TextView) ViewLookup.findChild(id, rootView);
            if (totalAmount == null) {
                break missingId;
            }

            // If rootView is not a RelativeLayout, this throws ClassCastException after all three
            // lookups have succeeded.
            return new PieChartBinding((RelativeLayout) rootView, pieChart, totalAmount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
