/*
 * Shows a web page inside an alert dialog with a Close button, handling loading, errors and
 * optional page-driven closing. onCreateDialog reads the page URL, an optional close-message name
 * and an optional minimum height from the arguments, binds the layout views and starts loading.
 * WebPageClient swaps the progress bar, web view and error text as the page loads. When a message
 * name is given and the loaded page has a body child whose onclick posts that name, a listener
 * script is injected and the Close button hidden. JsCloseEventHandler then dismisses the dialog
 * once the page posts a matching message.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.ui.binding.WebPageLayoutBinding;
import app.format.AmountViewFormatter;
import views.ViewFinder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebViewFeature;

import com.valritix.mbcphone.chats.webim.DialogButtonClickListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.InputWebView;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

public class WebPageFragment extends DialogFragment {

    public static final String TAG = WebPageFragment.class.getSimpleName() + "_TAG";

    private WebPageLayoutBinding binding;

    private AlertDialog dialog;

    public static void onCloseClick(DialogInterface dialog, int whichButton) {
        dismissDialog(dialog, whichButton);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String dataLink = requireArguments().getString("DATA_LINK");
        final String eventMessageName = requireArguments().getString("WEB_PAGE_CLOSE_EVENT_MESSAGE_NAME");
        final String webPageMinHeight = requireArguments().getString("WEB_PAGE_MIN_HEIGHT");
        // An empty or missing WEB_PAGE_CLOSE_EVENT_MESSAGE_NAME turns off page-driven closing
        // entirely: no handler and neither script.
        final JsCloseEventHandler eventHandler = !TextUtils.isEmpty(eventMessageName) ? new JsCloseEventHandler(eventMessageName) : null;
        final String addCloseEventListenerScript = eventHandler != null ? JsCloseEventHandler.ADD_MESSAGE_LISTENER_SCRIPT : null;
        // The check returns true only if a direct child of body has an onclick handler whose
        // attribute text mentions both postMessage and the message name; nested elements are not
        // examined.
        final String checkCloseControlExistsScript = eventHandler != null
                ? "(function() {" +
                "const bc = document.body.children;\n" +
                "for (let i = 0; i < bc.length; i++) {\n" +
                "    const c = bc[i];\n" +
                "    if (typeof c.onclick === 'function') {\n" +
                "        const onClickData = c.getAttribute('onclick');\n" +
                "        const hasTargetData = onClickData.includes('postMessage') && onClickData.includes('" +
                eventHandler.messageName +
                "');\n" +
                "        if (hasTargetData) {" +
                "            return true;" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "return false;" +
                "})()"
                : null;
        WebPageClient client = new WebPageClient(addCloseEventListenerScript, checkCloseControlExistsScript, webPageMinHeight);
        View dialogView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_web_page, null, false);
        // id always holds the view being looked up, so if any lookup returns null the exception
        // names that view; e.g. a missing progress bar yields the progress bar's resource name.
        int id = ResourceIds.error;
        StyledAppCompatTextView error = (StyledAppCompatTextView) ViewFinder.findChildView(id, dialogView);
        if (error != null) {
            id = ResourceIds.progressBar;
            StyledProgressBar progressBar = (StyledProgressBar) ViewFinder.findChildView(id, dialogView);
            if (progressBar != null) {
                id = ResourceIds.webView;
                InputWebView webView = (InputWebView) ViewFinder.findChildView(id, dialogView);
                if (webView != null) {
                    binding = new WebPageLayoutBinding(
                            (LinearLayout) dialogView,
                            error,
                            progressBar,
                            webView
                    );
                    webView.setWebViewClient(client);
                    // JavaScript is enabled only when a script will be run: the close-control
                    // check or the minimum-height script.
                    if (eventHandler != null
                            || !TextUtils.isEmpty(webPageMinHeight)) {
                        binding.webView.getSettings().setJavaScriptEnabled(true);
                    }
                    if (eventHandler != null) {
                        // Registered under the name the injected listener script calls, which is
                        // the class's simple name.
                        binding.webView.addJavascriptInterface(eventHandler, "JsCloseEventHandler");
                    }
                    binding.webView.loadUrl(dataLink);
                    StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog);
                    builder.setView(binding.rootView);
                    builder.setPositiveButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.close),
                            new DialogButtonClickListener(1));
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    // Neither back nor outside touches close the dialog, leaving Close or the
                    // page's own message as the ways out.
                    setCancelable(false);
                    // The client gets the dialog so it can hide the Close button, and the handler
                    // gets it so it can dismiss it.
                    client.setDialog(dialog);
                    if (eventHandler != null) {
                        eventHandler.dialog = dialog;
                    }
                    return dialog;
                }
            }
        }
        String resourceName = dialogView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogHelper.equalizeButtonWeights(dialog);
    }

    /**
     * Static helper that only dismisses; the button index is not used.
     */
    public static void dismissDialog(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    // Closes the dialog when the page posts a message containing the expected name
    public static class JsCloseEventHandler {

        /**
         * Runs in the page, listening for message events on the parent window and forwarding each
         * event's data as JSON text to receiveMessage of the object registered as
         * JsCloseEventHandler; the name comes from the class so it matches the registration in
         * onCreateDialog.
         */
        public static final String ADD_MESSAGE_LISTENER_SCRIPT = "(function() {" +
                "window.parent.addEventListener ('message', function(event) {" +
                JsCloseEventHandler.class.getSimpleName() +
                ".receiveMessage(JSON.stringify(event.data));" +
                "});" +
                "})()";

        public final String messageName;
        public AlertDialog dialog;

        public JsCloseEventHandler(String messageName) {
            this.messageName = messageName;
        }

        @JavascriptInterface
        public void receiveMessage(String eventData) {
            // A plain substring test on the JSON text: with messageName close, data such as
            // {"type":"closeForm"} also matches. Messages arriving while no dialog is set are
            // ignored.
            if (eventData != null && eventData.contains(messageName) && dialog != null) {
                dialog.dismiss();
            }
        }

    }

    public class WebPageClient extends WebViewClientCompat {

        /**
         * Filled with WEB_PAGE_MIN_HEIGHT as given, so the value must be a CSS length; e.g. 400px
         * gives document.body.style.minHeight = '400px';.
         */
        private static final String SET_MIN_HEIGHT_SCRIPT_TEMPLATE = "document.body.style.minHeight = '%s';";

        private final String addCloseEventListenerScript;
        private final String checkCloseControlExistsScript;
        private final String webPageMinHeight;

        private AlertDialog dialog;

        public WebPageClient(String addCloseEventListenerScript,
                             String checkCloseControlExistsScript,
                             String webPageMinHeight) {
            super();
            this.addCloseEventListenerScript = addCloseEventListenerScript;
            this.checkCloseControlExistsScript = checkCloseControlExistsScript;
            this.webPageMinHeight = webPageMinHeight;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides the page and shows the progress bar for each page load started in this web
            // view.
            binding.webView.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Error callbacks make the error text visible before the page finishes, so a failed
            // main-frame load keeps the web view hidden and skips the close-control check.
            boolean errorVisible = binding.error.getVisibility() == View.VISIBLE;
            binding.webView.setVisibility(errorVisible ? View.GONE : View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            if (!errorVisible
                    && !TextUtils.isEmpty(addCloseEventListenerScript)
                    && !TextUtils.isEmpty(checkCloseControlExistsScript)) {
                view.evaluateJavascript(checkCloseControlExistsScript,
                        result -> onCheckCloseControlResult(view, result));
            }
            // The minimum height is applied whenever given, even while an error is showing.
            if (!TextUtils.isEmpty(webPageMinHeight)) {
                view.evaluateJavascript(String.format(SET_MIN_HEIGHT_SCRIPT_TEMPLATE, webPageMinHeight),
                        null);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(@NonNull WebView view,
                                        @NonNull WebResourceRequest request,
                                        @NonNull WebResourceResponse errorResponse) {
            // Only failures of the main page replace the view with an error; errors of images,
            // scripts and other sub-resources go to the default handling.
            if (request.isForMainFrame()) {
                binding.error.setText(getErrorText(view.getContext(), errorResponse.getReasonPhrase()));
                binding.error.setVisibility(View.VISIBLE);

            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @SuppressLint("RequiresFeature")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorCompat error) {
            // Reading the description requires both WebView features; without them, or for
            // sub-resources, the error is left to the default handling and no error text appears.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE)
                    && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION)) {
                if (request.isForMainFrame()) {
                    binding.error.setText(getErrorText(view.getContext(), error.getDescription().toString()));
                    binding.error.setVisibility(View.VISIBLE);

                } else {
                    super.onReceivedError(view, request, error);
                }
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        private String getErrorText(Context context, String description) {
            // Joins the localised loading-error text and the trimmed description with a newline.
            return AmountViewFormatter.join(
                    "\n",
                    LocalizationUtils.getLocalizedString(context, StringIds.dataLoadingError),
                    description != null ? description.trim() : null);
        }

        public void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        private void onCheckCloseControlResult(WebView view, String result) {
            // evaluateJavascript delivers the result as JSON, so a true from the check arrives as
            // the string true; anything else, including null or undefined, leaves the Close button
            // in place.
            if (Boolean.parseBoolean(result)) {
                // The listener is added only when the page has its own close control, and Close is
                // then hidden so the user closes through the page.
                view.evaluateJavascript(addCloseEventListenerScript, null);
                if (dialog != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                }
            }
        }

    }

}
