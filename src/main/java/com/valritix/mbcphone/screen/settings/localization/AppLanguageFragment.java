/*
 * Shows the app languages in a swipe-to-refresh list with a save button, and lets the user confirm
 * a new language. The fragment is a passive view: onResume attaches it to the presenter, onPause
 * detaches it, and the presenter calls back through the AppLanguageView methods for the list, the
 * spinner, errors and closing. Tapping a row only moves the highlight in LanguageAdapter, and the
 * save button asks for confirmation. A confirmed choice given to applyLanguageChange is stored in
 * preferences and a new load is requested. After that load succeeds, closeFragment finishes the
 * activity with RESULT_OK.
 */
package com.valritix.mbcphone.screen.settings.localization;

import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.RefreshListBinding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.StringHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.processing.ConfirmAndTokenListener;
import androidx.camera.core.processing.LoadAndChoiceListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.firebase.messaging.MultiRoleBinding;

import views.ViewFinder;

import di.CustomFieldParser;

import java.util.List;

public class AppLanguageFragment extends Fragment implements AppLanguageView, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    public static String TAG = StringHelpers.tag(AppLanguageFragment.class, new StringBuilder(), "_TAG");
    private LanguageAdapter adapter;
    private RefreshListBinding binding;
    /**
     * Set only after a confirmed change has been saved. closeFragment runs after every successful
     * load and checks this flag, so the activity finishes only after a change.
     */
    private boolean isAppLangChanged = false;

    /**
     * Package-private so PresenterInjector can assign it. It must be set before onResume, onPause,
     * onRefresh or a language change use it, or those calls throw NullPointerException.
     */
    AppLanguageFragmentContract.Presenter presenter;

    /**
     * Moves only the adapter's highlight to the row at position; no preference is written until a
     * change is confirmed and applied.
     */
    public static void selectLanguage(
        AppLanguageFragment appLanguageFragment, View view, int position
    ) {
        appLanguageFragment.adapter.setSelectedLanguage(position);
    }

    /**
     * With flag true, stores the record's title, code, hint and note under the hash, id,
     * short-name and system-name keys, marks the change, and reloads with shouldHash false using
     * the same four values. With flag false, the highlight goes back to the active language, so a
     * declined choice does not stay checked.
     */
    public static void applyLanguageChange(
        AppLanguageFragment appLanguageFragment,
        TextRecord textRecord,
        Bundle args,
        boolean flag
    ) {
        if (flag) {
            Context context = appLanguageFragment.getContext();
            String languageHash = textRecord.title;
            String languageId = textRecord.code;
            String shortName = textRecord.hint;
            String systemName = textRecord.note;
            // Each value gets its own editor and apply(), so the four writes are queued one by one
            // rather than committed together.
            LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_hash", languageHash)
                .apply();
            LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_id", languageId)
                .apply();
            LocalizationUtils.getPreferences(context).edit()
                .putString("prefs_key_short_name", shortName)
                .apply();
            LocalizationUtils.getPreferences(context).edit()
                .putString("prefs_key_system_name", systemName)
                .apply();

            // Set before loadData so that closeFragment, called when this load succeeds, sees the
            // change and finishes the activity.
            appLanguageFragment.isAppLangChanged = true;
            appLanguageFragment.presenter.loadData(textRecord.title, textRecord.code,
                textRecord.hint, textRecord.note, false);
            return;
        }
        appLanguageFragment.adapter.setCurrentLanguage();
    }

    public static AppLanguageFragment newInstance() {
        return new AppLanguageFragment();
    }

    public void clearLanguageList() {
        adapter.clearData();
    }

    public void closeFragment() {
        // Clearing the flag first keeps later success callbacks from finishing the activity again.
        // RESULT_OK is set only on the path where a change was applied.
        if (isAppLangChanged) {
            isAppLangChanged = false;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        CustomFieldParser.inject(this);

        super.onAttach(context);
    }

    public void onClick(View view) {
        // Before setLanguages has run, getSelectedLanguage returns null and the tap is ignored.
        TextRecord textRecord = adapter.getSelectedLanguage();
        if (textRecord == null) {
            return;
        }
        // Nothing is saved here. The message is the localized template filled with the record's
        // label, and the listener receives this fragment and the record.
        DialogHelper.showConfirmDialog(
            (AppCompatActivity) getActivity(),
            LocalizationUtils.formatLocalizedString(
                getContext(),
                StringIds.dialogChangeLanguageTmpl,
                new Object[]{textRecord.label}
            ),
            null,
            new ConfirmAndTokenListener(7, this, textRecord)
        );
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // If the host activity reports it was killed, no view is built and null is returned. The
        // host must implement AppKillStateHolder, or the cast throws ClassCastException.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return null;
        }
        View view = inflater.inflate(LayoutIds.fragment_languages, container, false);
        // id always holds the last ID looked up, so the exception at the end names the first view
        // that was missing. For example, if the list is found but the save button is not, it names
        // saveLanguageBtn.
        int id = ResourceIds.languagesList;

        RecyclerView recyclerview = (RecyclerView) ViewFinder.findChild(id, view);
        if (recyclerview != null) {
            id = ResourceIds.saveLanguageBtn;

            View languagesHeader = ViewFinder.findChild(id, view);
            if (languagesHeader != null) {
                MultiRoleBinding headerBinding = MultiRoleBinding.bindGradientButton(languagesHeader);
                id = ResourceIds.swipeContainer;

                StyledSwipeRefreshLayout styledSwipeRefreshLayout = (StyledSwipeRefreshLayout)
                    ViewFinder.findChild(id, view);
                if (styledSwipeRefreshLayout != null) {
                    // The inflated root is cast to RelativeLayout, so the layout's root must be
                    // one.
                    binding = new RefreshListBinding(
                        (RelativeLayout) view, recyclerview, headerBinding, styledSwipeRefreshLayout
                    );
                    styledSwipeRefreshLayout.setOnRefreshListener(this);

                    // The adapter only exists from this point, so clearLanguageList, setLanguages,
                    // onClick, onRefresh and setRefreshing need onCreateView to have run first.
                    adapter = new LanguageAdapter();
                    binding.list.setAdapter(adapter);
                    // Row touches go to a RecyclerItemClickListener that wraps a listener built
                    // with this fragment.
                    binding.list.addOnItemTouchListener(
                        new RecyclerItemClickListener(
                            getContext(),
                            new LoadAndChoiceListener(this, 22)
                        )
                    );

                    int dividerColor = ThemeResources.getThemeColor(
                        binding.list.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue
                    );
                    DividerDecoration.Builder builder = new DividerDecoration.Builder(binding.list.getContext());
                    builder.spaceRes = Dimens.medium_horizontal_margin;
                    builder.drawableRes = Drawables.divider;
                    builder.tintColor = dividerColor;
                    // The chained assignment gives both side margins page_side_margin.
                    builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
                    builder.addToLastItem = true;
                    binding.list.addItemDecoration(builder.build());

                    ((StyledGradientButton) binding.header.target).setText(
                        LocalizationUtils.getLocalizedString(getContext(), StringIds.save)
                    );
                    ((StyledGradientButton) binding.header.target).setOnClickListener(this);
                    return binding.root;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public void onPause() {
        // Detaching drops the presenter's view and handler, so no updates reach this screen while
        // it is paused. A list that loads in the meantime is kept and shown on the next onResume.
        presenter.onViewDetached();

        super.onPause();
    }

    /**
     * Reloads the language currently highlighted rather than the saved one, passing true as the
     * last argument; before the list has come, nothing is highlighted and the spinner stops.
     */
    public void onRefresh() {
        TextRecord textRecord = adapter.getSelectedLanguage();
        if (textRecord == null) {
            setRefreshing(false);
            return;
        }
        presenter.loadData(
            textRecord.title, textRecord.code, textRecord.hint, textRecord.note, true
        );
    }

    public void onResume() {
        // Attaching happens before super.onResume. The presenter may start a load here, and that
        // load posts list and spinner updates to the main thread.
        presenter.onViewAttached(this);
        super.onResume();
    }

    public void setLanguages(List<TextRecord> list) {
        adapter.setLanguages(list);
    }

    public void setRefreshing(boolean flag) {
        // The layout is changed only when the requested state differs from the current one.
        // Repeated calls with the same flag do nothing.
        if (flag && !binding.refresh.isRefreshing()) {
            binding.refresh.setRefreshing(true);
            return;
        }
        if (!flag && binding.refresh.isRefreshing()) {
            binding.refresh.setRefreshing(false);
        }
    }

    public void showError(String s) {
        // The message is shown as a toast on the host activity.
        DialogHelper.showToast(getActivity(), s);
    }
}
