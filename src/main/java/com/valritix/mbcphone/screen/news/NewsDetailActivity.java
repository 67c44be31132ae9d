/*
 * Shows one news item, built entirely from intent extras: id, created, text, title, url,
 * attachments and priority. `onCreate` inflates the layout, requires every listed child view, then
 * fills the toolbar, urgent marker, creation text, title, HTML body, optional URL row and optional
 * attachments widget. Tapping an attachment reaches `onActionButtonClick`, which hands it to the
 * presenter. The presenter answers through the `NewsDetailView` methods: progress, error dialog
 * and file sharing. The presenter is attached in `onResume` and detached in `onPause`, so its
 * callbacks reach this screen only while it is in the foreground.
 */
package com.valritix.mbcphone.screen.news;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;

import app.callbacks.ButtonClickListener;

import app.ui.binding.ContractCardBinding;

import views.ViewFinder;

import com.valritix.mbcphone.activities.BaseActivity;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse.News;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;
import com.valritix.mbcphone.widget.fields.AttachmentsFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import com.google.android.gms.dynamite.FileShareHelper;
import com.google.android.gms.gcm.AboutAppViews;

import java.io.File;
import java.util.ArrayList;

import injection.NewsDetailActivityInvoker;

public class NewsDetailActivity extends BaseActivity implements NewsDetailView, ButtonClickListener {

    private ContractCardBinding binding;

    /**
     * `onResume` and `onPause` call this without a null check, so it must be set before the first
     * resume.
     */
    NewsDetailContract.Presenter presenter;

    /**
     * Kept as a field because `onActionButtonClick` later passes it to the presenter as the
     * document ID.
     */
    String id;
    String createdText;
    String textText;
    String titleText;
    String urlText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this reports true, `onCreate` stops right after `super`, so no view is bound and
        // `binding` stays null.
        if (isAppWasKilled()) return;

        NewsDetailActivityInvoker.attach(this);

        // Inflated without a parent, and only set as the content view after every required child
        // has been found.
        View contentView =  getLayoutInflater().inflate(LayoutIds.news_details_activity, null, false);

        // Bind the required child views; a missing one aborts with its resource name
        int viewId = ResourceIds.appbar;
        View appbar = ViewFinder.findChildViewById(viewId, contentView);
        if (appbar != null) {
            // The app bar's own views are bound here and passed into the screen binding together
            // with the other children.
            AboutAppViews appbarViews = AboutAppViews.bind(appbar);
            viewId = ResourceIds.attachments_layout;
            LinearLayout attachmentsLayout = (LinearLayout) ViewFinder.findChildViewById(viewId, contentView);
            if (attachmentsLayout != null) {
                viewId = ResourceIds.attachments_list;
                FrameLayout attachmentsListLayout = (FrameLayout) ViewFinder.findChildViewById(viewId, contentView);
                if (attachmentsListLayout != null) {
                    viewId = ResourceIds.barrier2;
                    // The barrier is only checked for presence; it is not kept in the binding.
                    if ((Barrier) ViewFinder.findChildViewById(viewId, contentView) != null) {
                        viewId = ResourceIds.must_read_icon;
                        StyledImageView mustReadIcon = (StyledImageView) ViewFinder.findChildViewById(viewId, contentView);
                        if (mustReadIcon != null) {
                            viewId = ResourceIds.news_date;
                            StyledAppCompatTextView newsDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, contentView);
                            if (newsDate != null) {
                                viewId = ResourceIds.news_text;
                                StyledAppCompatTextView newsText = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, contentView);
                                if (newsText != null) {
                                    viewId = ResourceIds.news_title;
                                    StyledAppCompatTextView newsTitle = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, contentView);
                                    if (newsTitle != null) {
                                        viewId = ResourceIds.news_url;
                                        StyledAppCompatTextView newsUrl = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, contentView);
                                        if (newsUrl != null) {
                                            StyledRelativeLayout rootLayout = (StyledRelativeLayout) contentView;
                                            binding = new ContractCardBinding(rootLayout, appbarViews, attachmentsLayout,
                                                    attachmentsListLayout, mustReadIcon, newsDate, newsText, newsTitle, newsUrl);

                                            setContentView(rootLayout);

                                            // `getStringExtra` gives null for any extra that was
                                            // not supplied; later steps handle a null body and a
                                            // null or empty URL explicitly.
                                            id = getIntent().getStringExtra("id");
                                            createdText = getIntent().getStringExtra("created");
                                            textText = getIntent().getStringExtra("text");
                                            titleText = getIntent().getStringExtra("title");
                                            urlText = getIntent().getStringExtra("url");

                                            // This must run before the `getSupportActionBar()`
                                            // calls below, which rely on an action bar having been
                                            // set.
                                            setSupportActionBar((StyledToolbar) binding.footer.toolbar);

                                            // The built-in title is hidden because the title is
                                            // shown in the toolbar's own text view, limited to one
                                            // line and ellipsized at the end.
                                            getSupportActionBar().setDisplayShowTitleEnabled(false);
                                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                            ThemeResources.applyDefaultActionBarTint(this);

                                            ((StyledAppCompatTextView) binding.footer.title).setSingleLine(true);
                                            ((StyledAppCompatTextView) binding.footer.title).setEllipsize(TextUtils.TruncateAt.END);
                                            ((StyledAppCompatTextView) binding.footer.title).setText(titleText);

                                            ArrayList<DocumentAttachment> attachmentsList = getIntent().getParcelableArrayListExtra("attachments");
                                            // A missing attachments extra and an empty list are
                                            // treated the same: no widget is built and the
                                            // attachments section is hidden.
                                            boolean showAttachments = attachmentsList != null && attachmentsList.size() > 0;
                                            if (showAttachments) {
                                                View attachmentsFieldView = getAttachmentsView(attachmentsList);

                                                // Existing children are removed first so the
                                                // container holds exactly one attachments widget.
                                                binding.iconContainer.removeAllViews();
                                                binding.iconContainer.addView(attachmentsFieldView);
                                            }
                                            binding.headerLayout.setVisibility(showAttachments ? View.VISIBLE : View.GONE);

                                            // A missing extra yields null, which is not `URGENT`,
                                            // so the marker stays hidden.
                                            News.Priority priority = (News.Priority) getIntent().getSerializableExtra("priority");

                                            binding.icon.setVisibility(priority == News.Priority.URGENT ? View.VISIBLE : View.GONE);

                                            binding.titleText.setText(createdText);
                                            binding.amountText.setText(titleText);
                                            // The body text is HTML; a null textText is shown
                                            // as empty text.
                                            binding.subtitleText.setText(Html.fromHtml(textText == null ? "" : textText));
                                            // The movement method lets link spans produced from
                                            // the HTML respond to taps.
                                            binding.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
                                            binding.subtitleText.setAutoLinkMask(Linkify.WEB_URLS);
                                            binding.subtitleText.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link, 0, 0);

                                            // `isEmpty` covers both null and `""`, so the URL row
                                            // is hidden unless a non-empty URL was passed.
                                            if (TextUtils.isEmpty(urlText)) {
                                                binding.dateText.setVisibility(View.GONE);
                                            } else {
                                                binding.dateText.setVisibility(View.VISIBLE);
                                                binding.dateText.setText(urlText);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // `viewId` holds the last ID looked up, which is the first required view that was missing.
        String message = "Missing required view with ID: ".concat(contentView.getResources().getResourceName(viewId));
        throw new NullPointerException(message);
    }

    /**
     * Wraps the attachments in an enabled `ATTACHMENTS_LIST` field model and builds its widget.
     * This activity is passed in as a `ButtonClickListener`, so attachment taps come back to
     * `onActionButtonClick`.
     */
    private View getAttachmentsView(ArrayList<DocumentAttachment> attachmentsList) {
        AttachmentsField field = new AttachmentsField();
        field.setName("Attachments");
        field.setWidgetType(WidgetType.ATTACHMENTS_LIST);
        field.setEnabled(true);
        field.setAttachmentsList(attachmentsList);

        return new AttachmentsFieldWidget(binding.root.getContext(), field, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching here, and detaching in `onPause` before `super`, means presenter results that
        // arrive while paused are dropped rather than delivered to a stopped screen.
        presenter.onViewAttached(this);
    }

    @Override
    public void onPause() {
        presenter.onViewDetached();
        super.onPause();
    }

    /**
     * The Bundle variant and both delete callbacks do nothing; only the plain action-button click
     * opens an attachment.
     */
    @Override
    public void onActionButtonClick(View view, int position, Bundle bundle) {
    }

    @Override
    public void onActionButtonClick(View view, int position) {
        // The clicked view is the attachments widget, and `position` indexes its field's
        // attachment list. For example, position 1 selects the second attachment passed in the
        // intent.
        DocumentAttachment documentAttachment = ((AttachmentsField) ((FormFieldWidget)view).getFormField()).getAttachmentsList().get(position);

        presenter.loadAttachment(id, documentAttachment);
    }

    @Override
    public void onDeleteButtonClick(View view, int position) {
    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle bundle) {
    }

    /**
     * Called by the presenter on the main thread once a downloaded file is ready.
     */
    @Override
    public void shareFile(File file) {
        FileShareHelper.shareFile(this, file);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local `id` shadows the news ID field, only within this method.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showError(String msg) {
        DialogHelper.showMessageDialog(this, msg, null, null);
    }

    @Override
    public void showProgress() {
        DialogHelper.showProgress(this);
    }

    @Override
    public void hideProgress() {
        DialogHelper.hideProgress(this);
    }

}
