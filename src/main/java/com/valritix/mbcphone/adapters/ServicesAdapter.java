/*
 * Shows a services screen as one flat list that mixes collapsible group headers, service-binding
 * entries and simple service shortcuts, and picks each row's layout and binding from the item's
 * runtime class. Clicking a group header's arrow flips the group's sorted flag and animates the
 * arrow. After the animation, the group's sorted items are spliced into or out of the shared data
 * list just below the header, and the RecyclerView is told that exact range. The adapter keeps the
 * RecyclerView and a main-thread Handler only between attach and detach, and group changes are
 * applied only while attached.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.OrderedCollection;
import com.valritix.mbcphone.structures.ServiceEntry;
import com.valritix.mbcphone.structures.ServiceRef;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.transition.Rotate;

import app.ui.binding.IconCardBinding;
import app.ui.binding.IconTitleBinding;
import app.ui.binding.ServiceBindingInfoBinding;

import resources.DimenIds;
import resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import views.ViewLookup;

public class ServicesAdapter extends PagingListRVAdapter<Object> {
    /**
     * View type codes returned by getItemViewType; any item that is neither a group nor a service
     * entry gets type 0 and the simple service layout.
     */
    public static final int ITEM_SERVICE_GROUP_TYPE = 3;
    public static final int ITEM_SERVICE_BINDING_INFO_TYPE = 2;
    /**
     * Non-null only while attached; updateServiceGroup skips the expand or collapse when it is
     * null, so a delayed toggle that fires after detach changes no rows.
     */
    private RecyclerView recyclerView;
    private Handler handler;
    /**
     * One listener is shared by every group arrow; it does not hold a group itself but reads it
     * back from the view tag set in setupServiceGroup.
     */
    private final View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleServiceGroup(v);
        }
    };

    /**
     * Removes the group's children by equality and reports them as the range right after the
     * header, which assumes they sit together directly below it. For a header at 4 with 3
     * children, rows 5 to 7 are reported removed. If none were present, removeAll returns false
     * and nothing is notified.
     */
    private void collapseServiceGroup(int position) {
        OrderedCollection orderedCollectionItem = (OrderedCollection) getItem(position);
        if (data.removeAll(orderedCollectionItem.getSortedItems()))
            notifyItemRangeRemoved(position + 1, orderedCollectionItem.getSortedItems().size());
    }

    /**
     * Inserts the group's sorted items directly below the header; for a header at 4 with 3 items
     * they land at 5 to 7 and notifyItemRangeInserted(5, 3) is sent. An empty item list makes
     * addAll return false, so no notification goes out.
     */
    private void expandServiceGroup(int position) {
        OrderedCollection orderedCollectionItem = (OrderedCollection) getItem(position);
        if (data.addAll(position + 1, orderedCollectionItem.getSortedItems()))
            notifyItemRangeInserted(position + 1, orderedCollectionItem.getSortedItems().size());
    }

    /**
     * sorted true means the group has just been closed, so its children are removed; false means
     * they are inserted.
     */
    private void updateServiceGroup(boolean sorted, int position) {
        if (recyclerView != null) {
            if (sorted)
                collapseServiceGroup(position);
            else
                expandServiceGroup(position);
        }
    }

    // Rotates the arrow, then expands or collapses the group once the animation has run
    private void toggleServiceGroup(View view) {
        // The tag holds the group bound to this arrow, and indexOf finds the header's current row
        // from it; a group no longer in the list is ignored.
        OrderedCollection orderedCollectionItem = (OrderedCollection) view.getTag(ResourceIds.listItem);
        final int position = data.indexOf(orderedCollectionItem);
        if (position == -1) return;
        // The flag flips before any rows move, so a rebind during the delay already draws the
        // arrow in its new direction.
        final boolean sorted = orderedCollectionItem.sorted = !orderedCollectionItem.sorted;
        // Starts a 300 ms rotate transition aimed only at the arrow within its parent, so the
        // rotation set on the next line animates instead of jumping.
        androidx.transition.DelayedTransitions.begin(new Rotate()
                        .addTarget(view)
                        .setDuration(300),
                (ViewGroup) view.getParent());
        // Collapsed groups show the arrow at 0 degrees and expanded ones at 180.
        view.setRotation(sorted ? 0 : 180);
        // Delay matches the 300 ms rotation so rows move only after the arrow finishes. The
        // position is looked up again when the callback runs, so items shifted in the list during
        // those 300 ms do not misplace the insert or remove.
        handler.postDelayed(() -> {
            int currentPosition = data.indexOf(orderedCollectionItem);
            if (currentPosition != -1)
                updateServiceGroup(sorted, currentPosition);
        }, 300);
    }

    private void setupServiceBindingInfo(ServiceBindingInfoViewHolder serviceBindingInfoViewHolder, ServiceEntry serviceEntryItem) {
        final ImageView serviceImage = ServiceBindingInfoViewHolder.getBinding(serviceBindingInfoViewHolder).serviceImage;
        Context ctx = serviceBindingInfoViewHolder.itemView.getContext();
        // The decoded icon is scaled to a square whose side is the icon_mini dimension in pixels.
        int imgSz = ctx.getResources().getDimensionPixelSize(DimenIds.icon_mini);
        Drawable drawable = com.google.common.reflect.ImageUtils.base64Drawable(serviceEntryItem.service.getIconBase64String(), imgSz, imgSz, true);
        // When the base64 icon cannot be turned into a drawable, the themed default service icon
        // is used instead.
        if (drawable == null)
            drawable = ThemeResources.loadThemeDrawable(ctx, StringIds.key_defaultServiceIcon,
                    DrawableIds.ic_services_2, true, false);
        serviceImage.setImageDrawable(drawable);
        ServiceBindingInfoViewHolder.getBinding(serviceBindingInfoViewHolder).title.setText(serviceEntryItem.service.getTitle());
        // GONE rather than INVISIBLE, so the enabled marker takes no layout space on entries that
        // are not enabled.
        ServiceBindingInfoViewHolder.getBinding(serviceBindingInfoViewHolder).enabledServiceIcon.setVisibility(serviceEntryItem.enabled ? View.VISIBLE : View.GONE);
    }

    private void setupServiceGroup(ServiceGroupViewHolder serviceGroupViewHolder, OrderedCollection serviceGroupItem) {
        // Group titles are shown upper-cased using the default locale.
        ServiceGroupViewHolder.getBinding(serviceGroupViewHolder).titleView.setText(serviceGroupItem.header.text.toUpperCase());
        com.google.common.reflect.ImageUtils.rotateGroupArrow(ServiceGroupViewHolder.getBinding(serviceGroupViewHolder).iconView, serviceGroupItem.sorted);
        // Storing the group on the arrow lets the shared click listener find which group to toggle
        // without keeping a position, which would go stale as rows are inserted and removed.
        ServiceGroupViewHolder.getBinding(serviceGroupViewHolder).iconView.setTag(ResourceIds.listItem, serviceGroupItem);
        ServiceGroupViewHolder.getBinding(serviceGroupViewHolder).iconView.setOnClickListener(onArrowClickListener);
    }

    /**
     * The title shows the service's code, not a localized name.
     */
    private void setupSimpleService(SimpleServiceViewHolder simpleServiceViewHolder, ServiceRef serviceRef) {
        SimpleServiceViewHolder.getBinding(simpleServiceViewHolder).titleView.setText(serviceRef.code);
        final ImageView imageView = SimpleServiceViewHolder.getBinding(simpleServiceViewHolder).iconView;
        Context ctx = simpleServiceViewHolder.itemView.getContext();
        imageView.setImageDrawable(
                switch (serviceRef.type) {
                    case CUR_CONVERSION ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_curConversionServiceIcon,
                                    DrawableIds.ic_item_cur_conversion, false, false);
                    case CHECK_COUNTERPART ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_checkCounterpartServiceIcon,
                                    DrawableIds.ic_item_guard, false, false);
                    case SBP ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_sbpServiceIcon, DrawableIds.ic_item_sbp, false, false);
                    case DEPOSITS ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_depositsServiceIcon, DrawableIds.ic_item_deposits, false, false);
                    case CREDITS ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_creditsServiceIcon, DrawableIds.ic_item_credits, false, false);
                    case ADDITIONAL_ACCOUNTS ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_additionalAccServiceIcon,
                                    DrawableIds.ic_item_additional_accounts, false, false);
                    case TARIFFS ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_tariffsServiceIcon, DrawableIds.ic_item_tariffs, false, false);
                    case REFERENCES ->
                            ThemeResources.loadThemeDrawable(ctx, StringIds.key_referencesServiceIcon, DrawableIds.ic_item_act, false, false);
                    // Unlisted types set a null drawable, so a recycled row does not keep an
                    // earlier icon.
                    default -> null;
                }
        );
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // A null data list reports zero rows instead of throwing.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks decide the layout: OrderedCollection items are group headers and
        // ServiceEntry items are binding rows.
        Object item = getItem(position);
        if (item instanceof OrderedCollection) return ITEM_SERVICE_GROUP_TYPE;
        if (item instanceof ServiceEntry) return ITEM_SERVICE_BINDING_INFO_TYPE;
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        // Delayed toggles are posted to the main looper, where adapter data changes and notify
        // calls must run.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch follows getItemViewType, so any item reaching the default branch must be a
        // ServiceRef or the cast throws ClassCastException.
        int viewType = getItemViewType(position);
        Object item = getItem(position);
        switch (viewType) {
            case ITEM_SERVICE_GROUP_TYPE:
                setupServiceGroup((ServiceGroupViewHolder) viewHolder, (OrderedCollection) item);
                break;
            case ITEM_SERVICE_BINDING_INFO_TYPE:
                setupServiceBindingInfo((ServiceBindingInfoViewHolder) viewHolder, (ServiceEntry) item);
                break;
            default:
                setupSimpleService((SimpleServiceViewHolder) viewHolder, (ServiceRef) item);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_SERVICE_GROUP_TYPE: {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_group_item, parent, false);
                return new ServiceGroupViewHolder(rootView);
            }
            case ITEM_SERVICE_BINDING_INFO_TYPE: {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_binding_info_item, parent, false);
                return new ServiceBindingInfoViewHolder(rootView);
            }
            default: {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_list_item, parent, false);
                return new SimpleServiceViewHolder(rootView);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        // Both references are reset so the adapter holds neither after detach; a pending group
        // change then finds recyclerView null and moves no rows.
        this.recyclerView = null;
        this.handler = null;
    }

    public static class SimpleServiceViewHolder extends RecyclerView.ViewHolder {
        private final IconCardBinding binding;

        /**
         * Each lookup sets id before searching. If a required child is missing, control leaves the
         * labelled block with id naming that view, and the constructor throws NullPointerException
         * with its resource name. The root view must be a StyledMaterialCardView.
         */
        public SimpleServiceViewHolder(View view) {
            super(view);

            int id;
            missingId:
            {
                id = ResourceIds.image;
                ImageView iconView = (ImageView) ViewLookup.findChildView(id, view);
                if (iconView != null) {
                    id = ResourceIds.title;
                    StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                    if (titleView != null) {
                        binding = new IconCardBinding((StyledMaterialCardView) view, iconView, titleView);
                        return;
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        public static IconCardBinding getBinding(SimpleServiceViewHolder simpleServiceViewHolder) {
            return simpleServiceViewHolder.binding;
        }
    }

    public static class ServiceGroupViewHolder extends RecyclerView.ViewHolder {
        private final IconTitleBinding binding;

        /**
         * Same missing-view check, requiring an arrow and a title; the root must be a
         * ConstraintLayout.
         */
        public ServiceGroupViewHolder(View view) {
            super(view);

            int id;
            missingId:
            {
                id = ResourceIds.arrow;
                ImageView iconView = (ImageView) ViewLookup.findChildView(id, view);
                if (iconView != null) {
                    id = ResourceIds.title;
                    StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                    if (titleView != null) {
                        binding = new IconTitleBinding((ConstraintLayout) view, iconView, titleView);
                        return;
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        public static IconTitleBinding getBinding(ServiceGroupViewHolder serviceGroupViewHolder) {
            return serviceGroupViewHolder.binding;
        }
    }

    public static class ServiceBindingInfoViewHolder extends RecyclerView.ViewHolder {
        private final ServiceBindingInfoBinding binding;

        /**
         * Requires the enabled marker, service image and title, checked in that order, so the
         * exception names the first one missing.
         */
        public ServiceBindingInfoViewHolder(View view) {
            super(view);

            int id;
            missingId:
            {
                id = ResourceIds.enabledServiceIcon;
                StyledImageView enabledServiceIcon = (StyledImageView) ViewLookup.findChildView(id, view);
                if (enabledServiceIcon != null) {
                    id = ResourceIds.serviceImage;
                    ImageView serviceImage = (ImageView) ViewLookup.findChildView(id, view);
                    if (serviceImage != null) {
                        id = ResourceIds.title;
                        StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                        if (titleView != null) {
                            binding = new ServiceBindingInfoBinding((ConstraintLayout) view, enabledServiceIcon,
                                    serviceImage, titleView);
                            return;
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        public static ServiceBindingInfoBinding getBinding(ServiceBindingInfoViewHolder serviceBindingInfoViewHolder) {
            return serviceBindingInfoViewHolder.binding;
        }
    }

    /**
     * Static entry point that toggles the group whose arrow is the given view, taking the same
     * path as a tap on the arrow.
     */
    public static void onArrowClick(ServicesAdapter adapter, View view) {
        adapter.toggleServiceGroup(view);
    }
}
