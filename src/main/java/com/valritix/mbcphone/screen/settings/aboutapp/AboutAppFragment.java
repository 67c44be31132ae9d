/*
 * Shows the about-application screen. onCreate reads from the fragment arguments whether an up
 * arrow is wanted. onCreateView inflates the layout, sets the toolbar title and version label,
 * loads help content into a WebView and installs the layout's toolbar as the activity's action
 * bar. Both lifecycle methods stop early when the host activity is an AppKillStateHolder that
 * reports the app was killed. HTML kept in the theme preferences takes priority over the bundled
 * asset page, and newInstance builds the arguments that onCreate later reads.
 */
package com.valritix.mbcphone.screen.settings.aboutapp;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import views.ViewFinder;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import app.callbacks.AppKillStateHolder;

import com.google.android.gms.gcm.MultiRoleHolder;

/**
 * Экран "О приложении"
 */
public class AboutAppFragment extends Fragment {

    /**
     * Bundled asset page that is loaded only when the preferences hold no HTML for the about text.
     */
    private static final String HELP_PATH = "file:///android_asset/about-ru.html";
    /**
     * Written only in onCreate, so it stays false when there are no arguments or onCreate returned
     * early; in that case the toolbar shows no up arrow.
     */
    private boolean showBackIcon;

    ///////////////////////////////
    // Конструкторы

    public AboutAppFragment() {
    }

    ///////////////////////////////
    // Переопределяемые методы Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves showBackIcon untouched when the host reports that the app was killed;
        // onCreateView makes the same check and returns no view.
        if (this.getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) this.getActivity()).isAppWasKilled()) return;

        ///////////////////////////////////
        // Подготовка к отрисовке

        if (this.getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so the arrow appears only if the
            // arguments from newInstance store the flag under this exact key.
            this.showBackIcon = this.getArguments().getBoolean("SHOW_BACK_ICON");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) this.getActivity()).isAppWasKilled()) {
            return null;
        }

        ///////////////////////////////////
        // Подготовка к отрисовке

        Context context = inflater.getContext();

        // The stored value is HTML markup itself, not an address, and it is passed to
        // loadDataWithBaseURL below.
        String helpUrl = ThemeResources.getStyleCache().getPreferences().getString(ThemeResources.getResourceString(context, StringIds.key_aboutText), null);


        ////////////////////////////////////
        // Сборка интерфейса

        View root = inflater.inflate(LayoutIds.fragment_about_app, container, false);
        // Все обязательные элементы разметки должны присутствовать, иначе выбрасывается исключение
        int viewId = ResourceIds.about_html;
        // viewId is reassigned before each lookup, so if any lookup returns null the exception
        // after the nested checks names that view; for example, a layout without app_name leaves
        // viewId equal to ResourceIds.app_name.
        WebView webView = (WebView) ViewFinder.findChildViewById(viewId, root);
        if (webView != null) {
            viewId = ResourceIds.app_name;
            StyledAppCompatTextView appNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, root);
            if (appNameView != null) {
                viewId = ResourceIds.appbar;
                View appbar = ViewFinder.findChildViewById(viewId, root);
                if (appbar != null) {
                    // Only the title and toolbar of this binding are used below; the casts require
                    // them to be a StyledAppCompatTextView and a StyledToolbar.
                    MultiRoleHolder appbarViews = MultiRoleHolder.bind(appbar);
                    viewId = ResourceIds.version_text;
                    TextView versionTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, root);
                    if (versionTextView != null) {
                        // The layout's root must be a CoordinatorLayout, otherwise this cast
                        // throws ClassCastException.
                        CoordinatorLayout layout = (CoordinatorLayout) root;

                        ///////////////////////////////////
                        // Отображение информации

                        String appName = LocalizationUtils.getLocalizedString(context, StringIds.aboutApp);

                        //Set app toolbar title
                        ((StyledAppCompatTextView) appbarViews.title).setText(appName);

                        versionTextView.setText(getVersionText(context));

                        if (helpUrl != null) {
                            // Renders the stored markup directly, with no base or history URL, so
                            // the asset path is not involved in this branch.
                            webView.loadDataWithBaseURL(null, helpUrl, "text/html", "UTF-8", null);
                        } else {
                            webView.loadUrl(HELP_PATH);
                        }

                        ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) appbarViews.toolbar);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);

                        ThemeResources.applyDefaultActionBarTint(((AppCompatActivity) getActivity()));

                        return layout;
                    }
                }
            }
        }
        // Reached only when one of the four lookups failed, and viewId then holds the id of the
        // missing view.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private String getVersionText(Context ctx) {
        // Split on dots this gives the four parts 4, 8, 5 and 03, which fill the template as
        // strings, so the leading zero of 03 is kept; with fewer parts, a missing first part
        // becomes an empty string and missing later parts become 0.
        String versionString = "4.8.5.03";
        String[] versionFragments = versionString.split("\\.");

        return LocalizationUtils.formatLocalizedString(ctx, StringIds.appVersionLabelTmpl,
            new Object[]{
                (versionFragments.length >= 1) ? versionFragments[0] : "",
                (versionFragments.length >= 2) ? versionFragments[1] : "0",
                (versionFragments.length >= 3) ? versionFragments[2] : "0",
                (versionFragments.length >= 4) ? versionFragments[3] : "0"
            }
        );
    }


    ///////////////////////////////
    // Фабрики

    public static AboutAppFragment newInstance(boolean showBackIcon) {
        AboutAppFragment fragment = new AboutAppFragment();
        // The back-icon flag goes into the arguments here and is read back in onCreate once the
        // fragment is created.
        fragment.setArguments(DefaultFragment.getNewArgs(showBackIcon));
        return fragment;
    }

}
