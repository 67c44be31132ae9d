/*
 * Shows the restore-access screen in the login styling: a themed background, a toolbar icon tinted
 * with the auth page text color, and a RestoreAccessFragment driven by a
 * RestoreAccessFormController. The controller is created once in onCreate with the saved state and
 * redrawn on every onResume. System bars are always requested drawn under, with only the
 * transparency flags passed through.
 */
package com.valritix.mbcphone.activities;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.LayoutIds;
import app.resources.ColorRes;
import app.resources.Drawables;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.RestoreAccessFragment;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.widget.forms.RestoreAccessFormController;

public class RestoreAccessActivity extends BaseActivity {
    /**
     * Exposed for callers; this class itself does not read it.
     */
    public static final int RESTORE_ACCESS_REQUEST_CODE = 0x88;

    private RestoreAccessFormController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.restore_access_activity);
        // The background is set right after the layout is inflated, since setupBackground looks up
        // the root view in it.
        setupBackground();
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.tintActionBarIcon(this, ColorRes.auth_page_text_color);
        TextView toolbarTitle = findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.restoreAccessTitle));

        RestoreAccessFragment fragment = new RestoreAccessFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment);
        fragmentTransaction.commit();

        controller = new RestoreAccessFormController(fragment, savedInstanceState);
    }

    private void setupBackground() {
        StyledRelativeLayout root = findViewById(ResourceIds.activityRoot);
        int imageResId = StringIds.key_loginBackgroundImage;
        // The background image is used unless custom styles have been stored
        if (ThemeResources.hasStoredThemeValue(this, imageResId) || StyleCache.getPreferences().getString("prefs_key_styles_hash", null) == null) {
            // Example: a stored image theme value plus a stored styles hash still takes this
            // branch; only a stored hash without an image value falls through to the color. The
            // drawable falls back to auth_bg.
            root.setBackground(ThemeResources.loadThemeDrawable(this, imageResId, Drawables.auth_bg, true, false));
        } else {
            int colorResId = StringIds.key_loginBackgroundColor;
            // The theme color for the login background key is used, with login_background_color as
            // the fallback.
            root.setBackgroundColor(ThemeResources.getThemeColor(this, colorResId, ColorRes.login_background_color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Goes through onBackPressed, so any back override in the class hierarchy applies.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, including returns from other screens, not only after creation.
        controller.draw();
    }

    @Override
    public void onSetupSystemBars(boolean isDrawUnderStatusBar, boolean isDrawUnderNavBar, boolean isStatusBarTransparent, boolean isNavBarTransparent) {
        // Ignores the caller's draw-under flags and always draws under both the status bar and the
        // navigation bar.
        super.onSetupSystemBars(true, true, isStatusBarTransparent, isNavBarTransparent);
    }
}
