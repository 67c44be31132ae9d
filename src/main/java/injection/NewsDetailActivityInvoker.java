package injection;

import android.app.Activity;

import dagger.android.AndroidInjection;

/**
 * The activity injection under the name NewsDetailActivity calls it by; see
 * {@link AndroidInjection#inject(Activity)}.
 */
public final class NewsDetailActivityInvoker {

    private NewsDetailActivityInvoker() {
    }

    public static void attach(Activity activity) {
        AndroidInjection.inject(activity);
    }
}
