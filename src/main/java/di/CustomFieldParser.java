package di;

import androidx.fragment.app.Fragment;

import dagger.android.support.AndroidSupportInjection;

/**
 * The fragment injection under the name its callers import it by; see
 * {@link AndroidSupportInjection#inject(Fragment)}.
 */
public class CustomFieldParser {

    protected CustomFieldParser() {
    }

    public static void inject(Fragment fragment) {
        AndroidSupportInjection.inject(fragment);
    }
}
