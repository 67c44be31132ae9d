/*
 * Shows the image named by the launching intent's data URI in a TouchImageView and saves it to the
 * gallery from the toolbar action. onCreate builds the layout and toolbar, and onStart loads the
 * URI with Glide behind a progress dialog. A load failure or a missing URI shows a toast and
 * finishes the activity. The action item saves through FileUtils.saveImageToGallery, first asking
 * for storage write permission below Android Q, and a granted permission retries the save.
 */
package com.valritix.mbcphone.chats.webim;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valritix.mbcphone.activities.BaseActivity;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.dynamite.FileUtils;
import com.ortiz.touchview.TouchImageView;

import com.bumptech.glide.request.RequestListener;

public class WebimImageActivity extends BaseActivity {
    private TouchImageView imageView;
    /**
     * Set in onStart from the intent data and reused by downloadImage for the save.
     */
    private Uri imageUri = null;

    private void downloadImage() {
        // Below Android Q, writing to shared storage needs WRITE_EXTERNAL_STORAGE; without it the
        // save waits for onRequestPermissionsResult, which calls this method again once the
        // permission is granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The name comes from a localized template filled with the current time in
            // milliseconds, so saves made in different milliseconds get different names.
            final String fileName = LocalizationUtils.formatLocalizedString(this, StringIds.defaultImageNameTmpl, System.currentTimeMillis());
            final boolean result = FileUtils.saveImageToGallery(this, imageUri, fileName, fileName);
            // A false result shows the generic failure text; success shows the file name used.
            showMessage(result ? LocalizationUtils.formatLocalizedString(this, StringIds.savingImageTmpl, fileName) : LocalizationUtils.getLocalizedString(this, StringIds.savingFailed));
        }
    }

    private void showMessage(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void initActionBar() {
        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Only the up arrow is shown, with no home icon and no title.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            ThemeResources.applyDefaultActionBarTint(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webim_activity_image);
        initActionBar();
        // onStart runs after onCreate, so imageView is set before any load targets it.
        imageView = findViewById(ResourceIds.imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(MenuIds.single_action, menu);
        MenuItem item = menu.findItem(ResourceIds.main_action);
        // The main_action item from single_action gets its icon replaced here and tinted to the
        // theme.
        item.setIcon(Drawables.ic_share);
        ThemeResources.tintDrawable(this, item.getIcon());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == ResourceIds.main_action) {
            // No early return here, so this case also falls through to the superclass result,
            // while home acts as back and reports the event as handled.
            downloadImage();
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single permission asked for; an
        // empty result, as on a cancelled request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadImage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs in onStart, so it repeats each time the activity comes back after being
        // stopped.
        final Intent intent = getIntent();
        // A null intent skips loading entirely, while an intent without data shows the failure
        // toast and closes.
        if (intent != null) {
            imageUri = intent.getData();
            if (imageUri != null) {
                DialogHelper.showProgress(this);
                // The request skips Glide's memory cache and shows a black placeholder without
                // animation until the drawable arrives.
                Glide.with(this).load(imageUri).apply(new RequestOptions().placeholder(android.R.color.black).dontAnimate().skipMemoryCache(true)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        WebimImageActivity activity = WebimImageActivity.this;
                        activity.showMessage(LocalizationUtils.getLocalizedString(activity, StringIds.savingFailed));
                        WebimImageActivity.this.finish();
                        // Returning true tells Glide the failure is handled, so it shows no error
                        // drawable, and the activity closes.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        DialogHelper.hideProgress(WebimImageActivity.this);
                        imageView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide put the drawable into imageView as usual,
                        // after the progress dialog is hidden and the view made visible.
                        return false;
                    }
                }).into(imageView);

            } else {
                showMessage(LocalizationUtils.getLocalizedString(this, StringIds.savingFailed));
                this.finish();
            }
        }
    }

}
