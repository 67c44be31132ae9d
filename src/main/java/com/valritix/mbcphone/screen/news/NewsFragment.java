/*
 * Shows the news list in a swipe-to-refresh RecyclerView and serves as the NewsView for a
 * presenter that does all the loading. The presenter is attached in onResume and detached in
 * onPause, so its posted UI calls reach this fragment only while it is resumed. Taps and activity
 * results arrive through NewsFragmentCallbacks. A tap hands the adapter item to the presenter,
 * which opens the detail screen through newsDetailsResult, and returning from that screen triggers
 * onRefresh. Arguments select must-read-only mode and the back icon. View callbacks use binding
 * and adapter, so onCreateView must have run first.
 */
package com.valritix.mbcphone.screen.news;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;
import resources.ViewIds;
import app.ui.binding.RecyclerRefreshBinding;
import app.callbacks.AppKillStateHolder;
import requisite.CustomFieldParser;
import views.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.AppResultContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, NewsView {

    /**
     * Not assigned anywhere in this class; it must be set before onCreate, which calls it.
     */
    NewsFragmentContract.Presenter presenter;

    /**
     * Read from the ObligatoryOnly argument. When true, the presenter keeps only unread urgent
     * news and every row is rebound after each tap.
     */
    private boolean showJustMustReadNews;
    private RecyclerRefreshBinding binding;
    private NewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean showBackIcon;
    /**
     * Registered in onCreateView; its result callback refreshes the list.
     */
    private ActivityResultLauncher newsDetailsResult;

    /**
     * Entry point for NewsFragmentCallbacks.onItemClick; only the position is passed on.
     */
    public static void onNewsItemClick(NewsFragment fragment, View view, int position) {
        fragment.onNewsClick(position);
    }

    /**
     * The result content is ignored: any return from the detail screen triggers a full refresh.
     */
    public static void onDetailsResult(NewsFragment fragment, ActivityResult result) {
        fragment.onRefresh();
    }

    public static NewsFragment newInstance(boolean showJustMustReadNews) {
        final NewsFragment fragment = new NewsFragment();
        final Bundle args = DefaultFragment.getNewArgs(showJustMustReadNews);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter marks the item read and opens its details. In must-read mode every row is
     * rebound afterwards, so the tapped item shows its new read state.
     */
    private void onNewsClick(int newsPosition) {
        presenter.newsOnClick(adapter.getItemByPosition(newsPosition));
        if (showJustMustReadNews) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearNews() {
        adapter.clearNews();
    }

    @Override
    public void hideLoadingNewsProgress() {
        // Only changes the spinner when its state actually differs.
        if (binding.refresh.isRefreshing()) {
            binding.refresh.setRefreshing(false);
        }
    }

    @Override
    public void hideNoDataMessage() {
        binding.title.setVisibility(View.GONE);
    }

    @Override
    public void notifyUnreadDocsCountUpdated() {
        // Skipped when the fragment has no context, since LocalBroadcastManager needs one.
        if (getContext() != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so whatever it injects is in place before onCreate uses
        // presenter.
        CustomFieldParser.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity reports that the app was killed, setup stops here. The arguments are not
        // read and the presenter is not told the mode, so both flags stay false.
        if (getActivity() instanceof AppKillStateHolder) {
            if (((AppKillStateHolder) getActivity()).isAppWasKilled()) {
                return;
            }
        }

        if (getArguments() != null) {
            showJustMustReadNews = getArguments().getBoolean("ObligatoryOnly", false);
            // A missing key yields false.
            showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
        }

        // Must happen before onResume attaches the view, because onViewAttached picks between
        // loadNews and checkMustReadNews using this flag.
        presenter.showMustReadOnly(showJustMustReadNews);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up by hand, and id always holds the last ID searched. If any lookup
        // returns null, the exception at the end names that view; a layout without swipeContainer,
        // for example, reports swipeContainer.
        final View view = inflater.inflate(LayoutIds.fragment_news, container, false);
        int id = ViewIds.appbar;
        View appbar = ViewFinder.findChildViewById(id, view);
        if (appbar != null) {
            com.google.android.gms.gcm.MultiRoleHolder toolbarBinding = com.google.android.gms.gcm.MultiRoleHolder.bind(appbar);
            id = ViewIds.news_list;
            RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(id, view);
            if (list != null) {
                id = ViewIds.newsempty;
                StyledAppCompatTextView emptyText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                if (emptyText != null) {
                    id = ViewIds.swipeContainer;
                    StyledSwipeRefreshLayout refresh = (StyledSwipeRefreshLayout) ViewFinder.findChildViewById(id, view);
                    if (refresh != null) {
                        // All four views were found; from here on, the screen is wired up.
                        binding = new RecyclerRefreshBinding((CoordinatorLayout) view, toolbarBinding, list, emptyText, refresh);

                        // binding the toolbar
                        ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) binding.toolbar.toolbar);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
                        ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());

                        ((StyledAppCompatTextView) binding.toolbar.title)
                            .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.bankOffersAndNewsTitle));

                        // updating new documents
                        binding.refresh.setOnRefreshListener(this);

                        // building adapter
                        adapter = new NewsAdapter();
                        // Vertical and not reversed.
                        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        binding.list.setLayoutManager(layoutManager);
                        // Only top padding is added, taken from card_top_bottom_padding.
                        binding.list.setPadding(0, getActivity().getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding), 0, 0);
                        // init decoration
                        final int tintColor = ThemeResources.getThemeColor(binding.list.getContext(), StringIds.key_dividerColor, ColorRes.separator);
                        DividerDecoration.Builder builder = new DividerDecoration.Builder(binding.list.getContext());
                        builder.spaceRes = Dimens.large_plus_horizontal_margin;
                        builder.drawableRes = Drawables.divider;
                        builder.tintColor = tintColor;
                        // The decoration targets NewsAdapter.ViewHolder rows, uses the page side
                        // margins and has addToLastItem set.
                        builder.targetClassesForDivider = new Class[] {NewsAdapter.ViewHolder.class};
                        builder.leftMarginRes = Dimens.page_side_margin;
                        builder.rightMarginRes = Dimens.page_side_margin;
                        builder.addToLastItem = true;
                        DividerDecoration decoration = builder.build();
                        binding.list.addItemDecoration(decoration);
                        binding.list.setAdapter(adapter);

                        // setup click listeners
                        binding.list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new NewsFragmentCallbacks(this)));

                        // results
                        newsDetailsResult = registerForActivityResult(new AppResultContract(3), new NewsFragmentCallbacks(this));

                        // Reached only when every lookup succeeded.
                        return binding.root;
                    }
                }
            }
        }
        // id names whichever lookup failed.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onPause() {
        // Detaching first stops the presenter's posted UI calls from reaching this fragment after
        // it pauses.
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and after returning from details. The presenter clears the
        // list and rechecks must-read news before reloading.
        presenter.onRefreshNews();
    }

    @Override
    public void onResume() {
        // Attaching may show cached news or start a load, depending on the presenter's state.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void openMainScreen() {
        // Skipped when detached.
        if (getContext() != null) {
            startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
        }
    }

    @Override
    public void openNewsDetails(
        String id,
        String created,
        String title,
        String content,
        String url,
        ArrayList attachments,
        Serializable priority
    ) {

        // The content is stored under the key "text"; the other keys match the parameter names.
        // Launching through newsDetailsResult makes the return from the detail screen refresh the
        // list.
        Intent intent = new Intent();
        intent.setClass(getContext(), NewsDetailActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("created", created);
        bundle.putString("title", title);
        bundle.putString("text", content);
        bundle.putString("url", url);
        bundle.putParcelableArrayList("attachments", attachments);
        bundle.putSerializable("priority", priority);
        intent.putExtras(bundle);
        newsDetailsResult.launch(intent);

    }

    @Override
    public void setNews(List news) {
        adapter.setNews(news);
    }

    @Override
    public void showError(String errorText, String errorCode) {
        // Only the text is shown; errorCode is not displayed.
        DialogHelper.showMessageDialog(getContext(), errorText, null, null);
    }

    @Override
    public void showLoadingNewsProgress() {
        if (!binding.refresh.isRefreshing()) {
            binding.refresh.setRefreshing(true);
        }
    }

    @Override
    public void showNoDataMessage() {
        binding.title.setVisibility(View.VISIBLE);
    }

}
