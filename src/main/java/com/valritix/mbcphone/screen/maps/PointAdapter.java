/*
 * Backs a RecyclerView of offices and ATMs shown in two collapsible sections, each led by a header
 * row, with a placeholder row when a section has no match. filteredItems holds the displayed
 * sequence of Point and MarkerItem entries. filter rebuilds that sequence from the offices and
 * atms lists and the search text. Header clicks reach toggleOffices and toggleAtms, which splice
 * rows in or out and notify exact ranges. The toggles read filteredOffices and filteredAtms, which
 * only filter fills, so filter must run before any header click; until then the constructor's list
 * has no headers and every row binds as a point.
 */
package com.valritix.mbcphone.screen.maps;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.camera.camera2.internal.ItemOrderComparator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.DelayedTransitions;

import app.ui.binding.LogoHeaderBinding;
import app.ui.binding.RelativeStyledRow;
import app.ui.binding.ToolbarBinding;

import views.ViewFinder;

import com.valritix.mbcphone.screen.model.docs.bank.Atm;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.transition.Rotate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header layout must contain an arrow ImageView and a title text view; otherwise
     * construction throws NullPointerException naming the first missing ID.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public final LogoHeaderBinding binding;
        public ViewHolderHeader(View view) {
            super(view);
            int id = ResourceIds.arrow;
            ImageView arrow = (ImageView) ViewFinder.findChildView(id, view);
            if (arrow != null) {
                StyledLinearLayout root = (StyledLinearLayout) view;
                id = ResourceIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
                if (title != null) {
                    this.binding = new LogoHeaderBinding(root, arrow, title);
                    return;
                }
            }
            // id still holds the ID whose lookup failed: the arrow's when the arrow is absent,
            // otherwise the title's.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * The row layout must contain address and name text views; the message below names whichever
     * lookup failed first.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder  {
        public final ToolbarBinding binding;
        public ViewHolderItem(View view) {
            super(view);
            int id = ResourceIds.address;
            StyledAppCompatTextView address = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
            if (address != null) {
                id = ResourceIds.name;
                StyledAppCompatTextView name = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
                if (name != null) {
                    this.binding = new ToolbarBinding((StyledRelativeLayout) view, address, name);
                    return;
                }
            }
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * The placeholder layout must contain a text view with android.R.id.empty.
     */
    public static class ViewHolderEmptyItem extends RecyclerView.ViewHolder {
        public final RelativeStyledRow binding;
        public ViewHolderEmptyItem(View view) {
            super(view);
            StyledAppCompatTextView empty = (StyledAppCompatTextView) ViewFinder.findChildView(android.R.id.empty, view);
            if (empty == null) {
                String resourceName = view.getResources().getResourceName(android.R.id.empty);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            this.binding = new RelativeStyledRow((StyledRelativeLayout) view, empty);
        }
    }

    /**
     * Shared by filter to sort the source lists and the filtered lists in the same order.
     */
    private static final Comparator<Point> ADAPTER_ORDER = new ItemOrderComparator(4);

    /**
     * Has the shape of Comparator.compare, so it can serve as a Comparator<Point> method
     * reference.
     */
    public static int compareByDistance(Point point1, Point point2) {
        return compareDistances(point1, point2);
    }

    /**
     * Static bridge called by HeaderClickListener for the ATM header arrow.
     */
    public static void onAtmsHeaderClick(PointAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        adapter.toggleAtms(holder, view);
    }

    /**
     * Static bridge called by HeaderClickListener for the offices header arrow.
     */
    public static void onOfficesHeaderClick(PointAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        adapter.toggleOffices(holder, view);
    }

    /**
     * Start index of the rows a collapse removes, recorded just before the removal is notified.
     */
    private int atmsStartPos;
    private int officesStartPos;

    // Для заголовков списка
    private final String GROUP_OFFICES_ID = "header_offices";
    private final String GROUP_ATMS_ID = "header_atms";

    /**
     * Placeholders created by filter when a section has no matches; the toggles insert new
     * MarkerItems rather than reusing these.
     */
    private MarkerItem noOfficesItem;
    private MarkerItem noAtmsItem;

    /**
     * View type codes returned by getItemViewType. The header codes double as HeaderClickListener
     * type codes, so offices must stay 0.
     */
    private final int HEADER_TYPE_OFFICES = 0;
    private final int HEADER_TYPE_ATMS = 1;
    private final int ITEM_TYPE = 2;

    private final int NO_OFFICES_ITEM_TYPE = 3;
    private final int NO_ATMS_ITEM_TYPE = 4;

    /**
     * After filter, the order is: offices header, then office points or the placeholder, then
     * (unless onlyBranches) the ATM header and ATM points or the placeholder. A collapsed section
     * contributes only its header.
     */
    private List<Object> filteredItems;
    private List<Point> offices;
    private List<Point> atms;
    private Point selectedPoint;
    private String search;
    /**
     * Read only by filter, so a change takes effect on the next filter call.
     */
    private boolean onlyBranches = false;

    /**
     * These flags survive filter: a collapsed section still gets only its header after
     * refiltering.
     */
    private boolean isOfficesCollapsed = false;
    private boolean isAtmsCollapsed = false;

    /**
     * Latest sorted matches per section. Expanding a section reinserts these, so they reflect the
     * last filter call rather than later changes to offices or atms.
     */
    private List<Point> filteredOffices;
    private List<Point> filteredAtms;

    /**
     * The lists are kept by reference and filter sorts them in place. Null lists are skipped here,
     * but filter reads offices (and atms unless onlyBranches is set), so those must be non-null by
     * then.
     */
    public PointAdapter(List<Point> offices, List<Point> atms) {
        this.filteredItems = new ArrayList<>();
        if (offices != null) {
            this.filteredItems.addAll(offices);
        }
        if (atms != null) {
            this.filteredItems.addAll(atms);
        }
        this.offices = offices;
        this.atms = atms;
    }

    public void setOnlyBranches(boolean onlyBranches) {
        this.onlyBranches = onlyBranches;
    }

    public List<Object> getFilteredItems() {
        return filteredItems;
    }

    /**
     * Returns null for negative positions and for header or placeholder rows. A position at or
     * beyond the list size throws IndexOutOfBoundsException.
     */
    public Point getItem(int position) {
        if (position < 0) {
            return null;
        }
        Object item = filteredItems.get(position);
        if (item instanceof Point) {
            return (Point) item;
        }
        return null;
    }

    /**
     * Returns -1 when the point is not displayed, either because it was filtered out or because
     * its section is collapsed.
     */
    public int getPointPositionFilteredList(Point point) {
        return filteredItems.indexOf(point);
    }

    public String getSearchString() {
        return search;
    }

    public Point getSelectedPoint() {
        return selectedPoint;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = filteredItems.get(position);
        if (item instanceof MarkerItem) {
            String tag = ((MarkerItem)item).tag;
            if (tag.equals(GROUP_OFFICES_ID)) {
                return HEADER_TYPE_OFFICES;
            } else if (tag.equals(GROUP_ATMS_ID)) {
                return HEADER_TYPE_ATMS;
            } else if (tag.equals("no_offices_item")) {
                return NO_OFFICES_ITEM_TYPE;
            } else if (tag.equals("no_atms_item")) {
                return NO_ATMS_ITEM_TYPE;
            }
        }
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE_OFFICES || viewType == HEADER_TYPE_ATMS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.list_item_point_header, parent, false);
            return new ViewHolderHeader(v);
        } else if (viewType == ITEM_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.list_item_point_item, parent, false);

            return new ViewHolderItem(v);
        } else if (viewType == NO_OFFICES_ITEM_TYPE || viewType == NO_ATMS_ITEM_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.list_item_empty, parent, false);
            return new ViewHolderEmptyItem(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = filteredItems.get(position);
        switch (getItemViewType(position)) {
            case HEADER_TYPE_OFFICES:
                ((ViewHolderHeader)holder).binding.title.setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(), StringIds.departments));
                setGroupArrow(((ViewHolderHeader)holder).binding.arrow, isOfficesCollapsed());
                ((ViewHolderHeader)holder).binding.arrow.setOnClickListener(new HeaderClickListener(this, holder, HEADER_TYPE_OFFICES));
                break;
            case HEADER_TYPE_ATMS:
                ((ViewHolderHeader)holder).binding.title.setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(), StringIds.atms));
                setGroupArrow(((ViewHolderHeader)holder).binding.arrow, isAtmsCollapsed());
                ((ViewHolderHeader)holder).binding.arrow.setOnClickListener(new HeaderClickListener(this, holder, HEADER_TYPE_ATMS));
                break;
            case ITEM_TYPE:
                // The name comes from Office, and every other point is cast to Atm. An empty name
                // or address hides its text view instead of leaving a blank line.
                String name = item instanceof Office ? ((Office) item).name : ((Atm) item).name;
                String address = ((Point) item).address;
                ((ViewHolderItem) holder).binding.name.setText(name);
                ((ViewHolderItem) holder).binding.address.setText(address);
                ((ViewHolderItem) holder).binding.name.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                ((ViewHolderItem) holder).binding.address.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
                break;
            case NO_OFFICES_ITEM_TYPE:
                ((ViewHolderEmptyItem)holder).binding.empty.setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(), StringIds.departmentsNotFound));
                break;
            case NO_ATMS_ITEM_TYPE:
                ((ViewHolderEmptyItem)holder).binding.empty.setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(), StringIds.atmsNotFound));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    // Если хотя бы одно из расстояний отрицательное, порядок сравнения обращается
    private static int compareDistances(Point point1, Point point2) {
        // Example: distances 2.0 and 5.0 give -1. Distances -1.0 and 5.0 first give -1, which the
        // flip turns into 1, so -1.0 ranks after 5.0.
        int res = Double.compare(point1.distance, point2.distance);
        if (point1.distance < 0 || point2.distance < 0) {
            res *= -1;
        }
        return res;
    }

    /**
     * mutate gives this view its own drawable state, so the tint does not change other users of
     * ic_arrow_down. Rotation 0 means collapsed and 180 means expanded. A missing drawable leaves
     * the image and rotation unchanged.
     */
    private void setGroupArrow(ImageView imageView, boolean isGroupCollapsed) {
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), Drawables.ic_arrow_down);
        if (drawable == null) {
            return;
        }
        drawable = drawable.mutate();
        drawable.setTint(ThemeResources.getThemeColor(imageView.getContext(), StringIds.key_blockHeaderTextColor, ColorRes.block_header_icon_color));
        imageView.setImageDrawable(drawable);
        imageView.setRotation(isGroupCollapsed ? 0 : 180);
    }

    /**
     * The flag is flipped first, so isCollapsed holds the state before the click.
     */
    private void toggleAtms(RecyclerView.ViewHolder holder, View view) {
        boolean isCollapsed = isAtmsCollapsed();
        setAtmsCollapsed(!isCollapsed);
        // Begun before the final setRotation, so that rotation change is what the 300 ms Rotate
        // transition animates on the arrow.
        DelayedTransitions.begin(new Rotate().addTarget(((ViewHolderHeader) holder).binding.arrow).setDuration(300), ((ViewGroup)holder.itemView));
        if (!isCollapsed) {
            // Relies on the ATM section being the tail of the list: removal takes the
            // filteredAtms.size() rows currently shown.
            if (filteredAtms.size() > 0 && atms.size() > 0) {
                // Example: with [offices header, o1, o2, ATM header, a1, a2], the start is 4 and
                // rows 4 and 5 are removed.
                atmsStartPos = filteredItems.indexOf(filteredAtms.get(0));
                filteredItems.removeAll(atms);
                notifyItemRangeRemoved(atmsStartPos, filteredAtms.size());
            } else {
                // The placeholder is the last entry. MarkerItem does not override equals, so
                // indexOf finds it by identity at size - 1.
                int pos = filteredItems.indexOf(filteredItems.get(filteredItems.size() - 1));
                filteredItems.remove(pos);
                notifyItemRangeRemoved(pos, 1);
            }
        } else {
            // Перед вставкой размер списка элементов будет меньше (желаем вставить в
            // конец списка), поэтому будет правильно получить его перед вставкой
            int pos = filteredItems.size();
            if (filteredAtms.size() > 0 && atms.size() > 0) {
                // Appends at the end, which keeps the ATM section as the tail of the list.
                filteredItems.addAll(filteredAtms);
                notifyItemRangeInserted(pos, filteredAtms.size());
            } else {
                filteredItems.add(new MarkerItem("no_atms_item"));
                notifyItemRangeInserted(pos, 1);
            }
        }
        ((ViewHolderHeader) holder).binding.arrow.setRotation(isCollapsed ? 180 : 0);
    }

    /**
     * The offices section always sits directly under the header at index 0, so the placeholder and
     * reinsertion positions are fixed at 1.
     */
    private void toggleOffices(RecyclerView.ViewHolder holder, View view) {
        boolean isCollapsed = isOfficesCollapsed();
        setOfficesCollapsed(!isCollapsed);
        DelayedTransitions.begin(new Rotate().addTarget(((ViewHolderHeader) holder).binding.arrow).setDuration(300), ((ViewGroup)holder.itemView));
        if (!isCollapsed) {
            // Like the ATM case, the notified count is the number of offices actually shown.
            if (filteredOffices.size() > 0 && offices.size() > 0) {
                // When expanded, the first shown office is at index 1, just below the offices
                // header.
                officesStartPos = filteredItems.indexOf(filteredOffices.get(0));
                filteredItems.removeAll(offices);
                notifyItemRangeRemoved(officesStartPos, filteredOffices.size());
            } else {
                // The placeholder is the single row between the offices header and the ATM header.
                filteredItems.remove(1);
                notifyItemRangeRemoved(1, 1);
            }
        } else {
            if (filteredOffices.size() > 0 && offices.size() > 0) {
                // Inserting at 1 places the rows between the offices header and the ATM header.
                filteredItems.addAll(1, filteredOffices);
                notifyItemRangeInserted(1, filteredOffices.size());
            } else {
                filteredItems.add(1, new MarkerItem("no_offices_item"));
                notifyItemRangeInserted(1, 1);
            }
        }
        ((ViewHolderHeader) holder).binding.arrow.setRotation(isCollapsed ? 180 : 0);
    }

    // Поиск точки по адресу и названию
    private boolean apply(Point point) {
        // Matches when the address or title contains search, either as written or after
        // lowercasing both sides; for example, "Main" matches "12 main st". A null address or
        // title only fails its own half. filter calls this only with non-empty search text.
        return point.address != null && (
                        point.address.contains(search)
                                || point.address.toLowerCase().contains(search.toLowerCase()))
                || (point.getTitle() != null && (point.getTitle().contains(search)
                || point.getTitle().toLowerCase().contains(search.toLowerCase())));
    }

    public boolean isAtmsCollapsed() {
        return isAtmsCollapsed;
    }

    public boolean isOfficesCollapsed() {
        return isOfficesCollapsed;
    }

    /**
     * The setters change only the flag, without touching filteredItems or notifying. Called
     * directly, they leave the rows out of step until the next filter call.
     */
    public void setAtmsCollapsed(boolean atmsCollapsed) {
        isAtmsCollapsed = atmsCollapsed;
    }

    public void setOfficesCollapsed(boolean officesCollapsed) {
        isOfficesCollapsed = officesCollapsed;
    }

    /**
     * Only stored; binding never reads it, so setting it refreshes no row.
     */
    public void setSelectedPoint(Point selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    /**
     * Rebuilds the whole list and calls notifyDataSetChanged. It is the way to apply onlyBranches
     * or collapse flags set through the setters. A null or empty search keeps every point.
     * Example: search "atm" with no matching office yields [offices header, no-offices
     * placeholder, ATM header, matching ATMs].
     */
    public void filter(String search) {
        this.search = search;
        filteredItems.clear();

        filteredItems.add(new MarkerItem(GROUP_OFFICES_ID));
        filteredOffices = new ArrayList<>();
        if (!TextUtils.isEmpty(this.search)) {
            for (Point point : this.offices) {
                if (apply(point)) {
                    filteredOffices.add(point);
                }
            }
        } else {
            filteredOffices.addAll(this.offices);
        }
        if (filteredOffices.size() == 0) {
            noOfficesItem = new MarkerItem("no_offices_item");
            if (!isOfficesCollapsed) {
                filteredItems.add(noOfficesItem);
            }
        } else {
            // Sorting this.offices in place also reorders the list the constructor received.
            Collections.sort(this.offices, ADAPTER_ORDER);
            Collections.sort(filteredOffices, ADAPTER_ORDER);
            if (!isOfficesCollapsed) {
                filteredItems.addAll(filteredOffices);
            }
        }

        // With onlyBranches set, the ATM header and rows are left out, and filteredAtms keeps its
        // previous value.
        if (!onlyBranches) {
            filteredItems.add(new MarkerItem(GROUP_ATMS_ID));
            filteredAtms = new ArrayList<>();
            if (!TextUtils.isEmpty(this.search)) {
                for (Point point : this.atms) {
                    if (apply(point)) {
                        filteredAtms.add(point);
                    }
                }
            } else {
                filteredAtms.addAll(this.atms);
            }
            if (filteredAtms.size() == 0) {
                noAtmsItem = new MarkerItem("no_atms_item");
                if (!isAtmsCollapsed) {
                    filteredItems.add(noAtmsItem);
                }
            } else {
                Collections.sort(this.atms, ADAPTER_ORDER);
                Collections.sort(filteredAtms, ADAPTER_ORDER);
                if (!isAtmsCollapsed) {
                    filteredItems.addAll(filteredAtms);
                }
            }
        }
        notifyDataSetChanged();
    }
}
