/*
 * Asks for location access during sign-up, fetches one device location fix, and then moves on to
 * the main screen. Turning the switch on checks the fine-location permission and requests it if it
 * is missing. With access granted, it either fetches a fix or, when GPS is off, offers the system
 * location settings, and onRequestPermissionsResult continues the same branch once the user
 * answers the prompt. Returning from the settings screen is caught in onResume through
 * gpsSettingsPending, which triggers the fetch, and onDestroy removes whatever callback
 * requestLocation left registered. A fix is also attempted as soon as the view is created, and the
 * Next button records the step in preferences and replaces the host activity with MainActivity.
 */
package com.jallanex.hk.c.fragment.signup;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.AppPreferences;

public class LocationFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Obtained in bindViews and used to check whether the GPS provider is on before a fix is
     * fetched.
     */
    private LocationManager locationManager;
    private Switch switchLocation;
    private TextView nextButton;
    private Criteria criteria = new Criteria();
    private AppPreferences prefHelper;
    /**
     * Set from the newest location in the first result the callback receives; both stay null until
     * a fix arrives.
     */
    private Double latitude, longitude;
    /**
     * Both are replaced on every requestLocation call.
     */
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    // 1 while the user was sent to the location settings screen
    int gpsSettingsPending = 0;
    // 1 after the location permission was denied, so the switch reset is not handled again
    int permissionDenied = 0;
    private boolean isRegistered;

    /**
     * isRegistered is passed on unchanged as the "is_registered" extra when Next is pressed. It is
     * kept in the arguments too, so a fragment the system rebuilds reads it back in onCreateView.
     */
    public LocationFragment(boolean isRegistered) {
        Log.d("locBool", String.valueOf(isRegistered));
        this.isRegistered = isRegistered;
        Bundle args = new Bundle();
        args.putBoolean("is_registered", isRegistered);
        setArguments(args);
    }

    /**
     * A fragment built this way keeps isRegistered false unless onCreateView finds it in the
     * arguments.
     */
    public LocationFragment() {
    }


    private void bindViews(View v) {
        switchLocation = (Switch) v.findViewById(R.id.switch_location);
        nextButton = (TextView) v.findViewById(R.id.btn_next);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    private void setNextListener() {
        nextButton.setOnClickListener(this);
    }
    private void setSwitchListener() {
        switchLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only turning the switch on starts anything, and the checks below run only on API
                // 23 and later, where runtime permissions exist.
                if (b) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Fine and coarse access are asked together under request code 121;
                            // the answer arrives in onRequestPermissionsResult, and the switch
                            // stays on meanwhile.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 121);
                            return;
                        }
                        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            // The switch is already on here, so this does not fire the listener
                            // again, because CompoundButton notifies only on a real change.
                            switchLocation.setChecked(true);
                            requestLocation();

                        }else{
                            showGpsDialog();
                        }

                    }
                } else {
                    // onRequestPermissionsResult sets permissionDenied before unchecking the
                    // switch, so that uncheck lands here and only clears the flag.
                    if (permissionDenied > 0) {
                        permissionDenied = 0;

                    } else {
                        // On this path the switch is already off, so the call changes nothing and
                        // fires no listener.
                        switchLocation.setChecked(false);
                    }

                }
            }
        });
    }

    private void showGpsDialog() {
        // The dialog cannot be dismissed by tapping outside, so the user must pick one of its two
        // buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                        // onResume reads this flag when the user comes back from the settings
                        // screen and then fetches a fix.
                        gpsSettingsPending=1;
                        permissionDenied=0;
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                // Unchecking reaches the listener's off branch while permissionDenied is 0.
                switchLocation.setChecked(false);

            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    public void requestLocation(){
        // The callback unregisters itself on its first result, so each call yields at most one
        // update. The one from an earlier call is removed first, so only the newest stays
        // registered and onDestroy removes it.
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Unregistering at once makes this a one-shot fix, even though the request asks
                // for repeated updates.
                LocationServices.getFusedLocationProviderClient(getActivity()).removeLocationUpdates(this);
                if(locationResult != null && locationResult.getLocations().size() >0 ){
                    // Locations in a result run from oldest to newest, so the last index is the
                    // newest; for example, three locations give index 2.
                    int latestLocationIndex = locationResult.getLocations().size() -1;
                    latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                    longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                }

            }
        };
        try {
            locationRequest = new LocationRequest();
            // Updates every 10 s, never faster than every 5 s, at high accuracy; with the
            // self-removal above, only the first one is used.
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Without either permission it returns quietly, which is what happens when
            // onCreateView calls it before access is granted.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }else{
                if(getContext() != null && getActivity() != null){
                    // Callbacks run on the main looper, so latitude and longitude are written on
                    // the UI thread.
                    LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(locationRequest,locationCallback, Looper.getMainLooper());
                }else{
                    Toast.makeText(getContext(), "Unable to find location", Toast.LENGTH_SHORT).show();
                }

            }
        }catch(Exception e){
            // Any exception from building or sending the request is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                FirebaseAnalytics.getInstance(getActivity()).logEvent("USOB_9_Letsgo_clicked", new Bundle());
                // Marks that the user reached the main screen and sets loc_next to true, replacing
                // the false written in onCreateView.
                prefHelper.setEnteredToMainActivity(true);
                prefHelper.putFlag("loc_next",true);
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                mainIntent.putExtra("is_registered",isRegistered);
                startActivity(mainIntent);
                // Finishing the host activity keeps Back from returning to this sign-up step.
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_location_services, container, false);
        if (getArguments() != null) {
            isRegistered = getArguments().getBoolean("is_registered");
        }
        bindViews(v);
        setSwitchListener();
        setNextListener();

        prefHelper = new AppPreferences(getActivity());
        Log.d("loc","inside");
        // Tries for a fix straight away; if permission is still missing, requestLocation returns
        // without registering anything.
        requestLocation();
        prefHelper.putFlag("loc_next",false);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationCallback != null){
            // requestLocation keeps only its newest callback registered, and that one is removed here.
            LocationServices.getFusedLocationProviderClient(getActivity()).removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Either result is enough: approximate (coarse) location alone is granted when the user
        // picks it on the prompt, and requestLocation works with it.
        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)){
            // Same GPS check as in the switch listener, so a grant leads either to a fix or to the
            // settings dialog.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                switchLocation.setChecked(true);
                requestLocation();
            }else{
                showGpsDialog();
            }

        }
        else {
            permissionDenied = 1;
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switchLocation.setChecked(false);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        try{
            int t=gpsSettingsPending;
            // 0 means nothing is pending and only a log line is written. 1 means the user came
            // back from the settings screen, so a fix is requested and the flag is cleared so
            // later resumes do not repeat it.
            if(t==0){Log.d("checkType",String.valueOf(t));}else if(t==1){
                requestLocation();
                gpsSettingsPending=0;

            }
        }catch (Exception e){
            // Any exception thrown while fetching shows a generic toast instead of crashing the
            // resume.
            Toast.makeText(getContext(), "Something goes wrong. Please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
