/*
 * Shows the details of one bank point, an office or an ATM, in a bottom sheet, and turns taps on
 * its rows into a phone dial, a route in a navigation app, or a selection result for the host
 * activity. The point is read in onCreate from saved state or arguments under "Document", and
 * onSaveInstanceState writes it back, so it survives recreation. The location, the branch-only
 * flag and the listener come only through setters and are not saved here. onCreateContentView
 * builds the rows from the point, and onClick reads the point and the phone label that
 * onCreateContentView filled. When the sheet is dismissed, the listener is told to clear its
 * selection.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.versionedparcelable.MapAndPickerHelpers;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.screen.model.docs.bank.Atm;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.ui.binding.ButtonListBinding;
import helpers.ViewFinder;

public class AtmsOfficesBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = AtmsOfficesBottomFragment.class.getSimpleName() + "_TAG";

    /**
     * The office or ATM being shown. It stays null if onCreate finds no "Document" entry, and then
     * no content view is built.
     */
    private Point point;
    /**
     * Start of the route. While it is null, the route button shows a GPS warning instead of
     * launching navigation.
     */
    private Location lastLocation;
    /**
     * When true, the sheet is used to pick a branch: the route button is hidden and the choose
     * label is shown.
     */
    private boolean onlyBranches;
    private ButtonListBinding binding;
    private SelectionClearable listener;

    /**
     * Opens the dialer with the number filled in rather than placing the call. Does nothing while
     * the fragment has no context.
     */
    private void sendActionDialIntent(String phone) {
        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        getContext().startActivity(intent);
    }

    // Tries Yandex Navigator first, then Google Maps; opens the store page of Yandex Navigator if neither starts
    private void startNavigationApp() {
        FragmentActivity activity = getActivity();

        // The URL takes the origin coordinates first, then the destination coordinates, in its
        // four %f slots.
        final String yandexUrl = "yandexnavi://build_route_on_map?lat_from=%f&lon_from=%f&lat_to=%f&lon_to=%f";
        if (MapAndPickerHelpers.openInApp(activity, "ru.yandex.yandexnavi", MapAndPickerHelpers.routeLink(yandexUrl, lastLocation, point))) {
            return;
        }

        final String googleUrl = "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f";
        if (MapAndPickerHelpers.openInApp(activity, "com.google.android.apps.maps", MapAndPickerHelpers.routeLink(googleUrl, lastLocation, point))) {
            return;
        }

        ViewFinder.openStore(activity, "ru.yandex.yandexnavi");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; a tap on any id not matched here is ignored.
        int id = v.getId();

        if (id == R.id.phone_container) {
            // Dials the text of the phone label, which onCreateContentView filled from the office
            // phone; for an ATM that text is empty.
            sendActionDialIntent(binding.label4.getText().toString());
        }

        else if (id == R.id.build_route_btn) {
            // A route needs a starting point, so without a location fix the user is warned about
            // GPS instead.
            if (lastLocation != null) {
                startNavigationApp();
            } else {
                // The context is cast to AppCompatActivity for the dialog helper, so the host must
                // be one.
                DialogHelper.showWarningDialog(
                        (AppCompatActivity) getContext(),
                        LocalizationUtils.getString(getContext(), R.string.messageGpsServiceDisabled));
            }
        }

        else if (id == R.id.label_choose_department) {
            Intent data = new Intent();
            // Copies the extras the host activity was started with into the result, so the caller
            // gets its request data back along with the selection.
            data.putExtras(getActivity().getIntent().getExtras());

            // The point is read as an Office here, and its id, name, phone and address are packed
            // under fixed keys and sent as DictionaryItemData.
            ContentValues cv = new ContentValues();
            cv.put("BankRecordID", point.id);
            cv.put("Name", ((Office) point).name);
            cv.put("TELEPHONE", ((Office) point).phone);
            cv.put("ADDRESS", ((Office) point).address);

            data.putExtra("DictionaryItemData", cv);

            // Setting RESULT_OK and finishing ends the host activity, not just this sheet.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is checked before arguments, so a recreated sheet shows the point it had
        // before.
        if (savedInstanceState != null) {
            point = savedInstanceState.getParcelable("Document");
        } else if (getArguments() != null) {
            point = getArguments().getParcelable("Document");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a point there is nothing to show; the base class then leaves its container
        // empty.
        if (point == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.bottom_fragment_atms_offices_details, container, false);

        binding = ButtonListBinding.bind(rootView);

        // The title comes from either Office or Atm. Phone, fiz and legal exist only on offices,
        // so an ATM gets an empty phone and both flags false.
        String title = point instanceof Office
                ? ((Office) point).name
                : ((Atm) point).name;
        String address = point.address;
        String phone = point instanceof Office ? ((Office) point).phone : "";
        String workingTime = point.workingTime;
        // A flag counts as set only when its text equals "1" exactly; null or any other value
        // gives false.
        boolean fiz = point instanceof Office && TextUtils.equals(((Office) point).fiz, "1");
        boolean legal = point instanceof Office && TextUtils.equals(((Office) point).legal, "1");

        binding.label3.setText(title);
        binding.titleText.setText(address);
        binding.label2.setText(workingTime);
        binding.label4.setText(phone);

        // Each row is hidden when its text is empty; the hours row and its label are toggled
        // together.
        binding.label3.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        binding.titleText.setVisibility(!TextUtils.isEmpty(address) ? View.VISIBLE : View.GONE);
        binding.row3.setVisibility(!TextUtils.isEmpty(workingTime) ? View.VISIBLE : View.GONE);
        binding.label2.setVisibility(!TextUtils.isEmpty(workingTime) ? View.VISIBLE : View.GONE);

        // Row 1 and label 6 depend on fiz alone, while label 5 appears only when fiz and legal are
        // both set.
        binding.row1.setVisibility(fiz ? View.VISIBLE : View.GONE);
        binding.label5.setVisibility(fiz && legal ? View.VISIBLE : View.GONE);
        binding.label6.setVisibility(fiz ? View.VISIBLE : View.GONE);

        binding.row2.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        binding.label4.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        // The route button appears only outside branch-picking mode, and label 1 only inside it,
        // so at most one of the two is visible.
        binding.submitButton.setVisibility(
                !TextUtils.isEmpty(String.valueOf(point.lat))
                && !TextUtils.isEmpty(String.valueOf(point.lon))
                && !onlyBranches ? View.VISIBLE : View.GONE);
        binding.label1.setVisibility(onlyBranches ? View.VISIBLE : View.GONE);

        // All three clickable views share this fragment's onClick, which tells them apart by id.
        binding.row2.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.label1.setOnClickListener(this);

        return binding.root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a sheet that actually showed a point notifies the listener, so a sheet that opened
        // empty leaves the caller's selection alone.
        if (point != null && listener != null) {
            listener.clearSelection();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads.
        outState.putParcelable("Document", point);
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }
    public void setListener(SelectionClearable listener) {
        this.listener = listener;
    }
    /**
     * Read once in onCreateContentView, so it has to be set before the view is built to change the
     * layout.
     */
    public void setOnlyBranches(boolean onlyBranches) {
        this.onlyBranches = onlyBranches;
    }
}
