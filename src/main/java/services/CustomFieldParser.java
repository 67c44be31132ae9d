package services;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.resources.AppResources;

import com.valritix.mbcphone.activities.IssueAdditionalAccountPetitionFormActivity;
import com.valritix.mbcphone.fragments.CheckCounterpartFragment;
import com.valritix.mbcphone.fragments.CreditsFragment;
import com.valritix.mbcphone.fragments.CurConversionsFragment;
import com.valritix.mbcphone.fragments.InvestmentsFragment;
import com.valritix.mbcphone.fragments.OneTimeServiceQueryFragment;
import com.valritix.mbcphone.fragments.ReferencesQueryFragment;
import com.valritix.mbcphone.fragments.SBPFragment;
import com.valritix.mbcphone.fragments.TariffsViewFormFragment;
import com.valritix.mbcphone.structures.ServiceType;

/**
 * Opens the screens of the service catalog sections outside the bottom menu.
 */
public final class CustomFieldParser {

    private CustomFieldParser() {
    }

    /**
     * A section with a list or query screen is shown in the activity's content container with the
     * back arrow, and back returns to the screen it was opened from. Additional accounts have no
     * list: a new petition form is opened.
     */
    public static void openService(AppCompatActivity activity, ServiceType type) {
        Fragment fragment;
        switch (type) {
            case REFERENCES:
                fragment = ReferencesQueryFragment.newInstance(true);
                break;
            case DEPOSITS:
                fragment = InvestmentsFragment.newInstance(true);
                break;
            case CREDITS:
                fragment = CreditsFragment.newInstance(true);
                break;
            case TARIFFS:
                fragment = TariffsViewFormFragment.newInstance(true);
                break;
            case ONE_TIME_SERVICE:
                fragment = OneTimeServiceQueryFragment.newInstance(true);
                break;
            case SBP:
                fragment = SBPFragment.newInstance(true);
                break;
            case CHECK_COUNTERPART:
                fragment = CheckCounterpartFragment.newInstance(true);
                break;
            case CUR_CONVERSION:
                fragment = CurConversionsFragment.newInstance(true);
                break;
            case ADDITIONAL_ACCOUNTS:
            default:
                Intent intent = new Intent(activity, IssueAdditionalAccountPetitionFormActivity.class);
                intent.putExtra("ActionID", "NEW");
                intent.putExtra("DocumentType", "AdditionalAcc");
                activity.startActivity(intent);
                return;
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources.IdRes.content, fragment, type.name())
                .addToBackStack(type.name())
                .commit();
    }
}
