/*
 * Prefills the place field from AppPreferences.getLocationAddress and writes it back with
 * setLocationAddress on Done. The current-location button checks the last known fix of each
 * enabled provider and keeps the newest by time. It uses only fixes the device already has and
 * asks for no new one. With none available, the field is left as it was.
 */
package com.jallanex.hk.c.fragment2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;

import java.util.List;
import java.util.Locale;

/**
 * Picks the place of a transaction. The user types the place, or fills it from the device's last
 * known location (address when the geocoder finds one, else coordinates). "Done" stores it with
 * AppPreferences.setLocationAddress, where TransactionDetailFragment reads it back, and closes.
 */
public class LocationPickerFragment extends BaseFragment implements View.OnClickListener {

    private EditText placeInput;

    /**
     * Any exception thrown here, including one for a missing location permission, is caught below,
     * and the field is left unchanged.
     */
    @SuppressLint("MissingPermission")
    private void fillCurrentLocation() {
        try {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // The newest fix wins: given fixes at times 1000 and 2000, the one at 2000 is
                // kept, whichever provider gave it.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best == null) {
                return;
            }
            // The coordinates are the fallback text. They have five decimals, and Locale.US makes
            // the decimal mark a point, e.g. "51.50735, -0.12776".
            String text = String.format(Locale.US, "%.5f, %.5f", best.getLatitude(), best.getLongitude());
            if (Geocoder.isPresent()) {
                // Asks the geocoder for at most one result. Only that result's first address line
                // replaces the coordinates, and only when it is non-null.
                List<Address> found = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    text = found.get(0).getAddressLine(0);
                }
            }
            placeInput.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_current_location:
                fillCurrentLocation();
                break;
            case R.id.btn_done:
                String place = placeInput.getText().toString().trim();
                // A blank field keeps the stored address unchanged; the screen closes either way.
                if (!place.isEmpty()) {
                    new AppPreferences(getActivity()).setLocationAddress(place);
                }
                getParentFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location_picker, container, false);
        ToolbarHelper.configure(getActivity(), "scr93");
        placeInput = rootView.findViewById(R.id.et_place);
        placeInput.setText(new AppPreferences(getActivity()).getLocationAddress());
        rootView.findViewById(R.id.btn_current_location).setOnClickListener(this);
        rootView.findViewById(R.id.btn_done).setOnClickListener(this);
        return rootView;
    }
}
