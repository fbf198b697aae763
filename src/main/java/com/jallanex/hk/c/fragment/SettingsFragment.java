/*
 * Keeps the PIN switch in step with the passcode and the pin-set flag in AppPreferences, and
 * pushes the backup and delete-account screens on the back stack. Whenever the code itself changes
 * the switch, the switch's listener is detached first, so only user taps reach it. Turning the
 * switch on opens a four-digit PIN dialog. The switch becomes checked only after savePin stores a
 * valid PIN, so cancelling or a bad PIN leaves it off.
 */
package com.jallanex.hk.c.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.fragment2.BackupFragment;
import com.jallanex.hk.c.fragment2.DeleteAccountFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;

/**
 * Settings opened from the drawer: backup and restore, the PIN lock that the start screen asks
 * for, and account deletion.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private AppPreferences prefs;
    /**
     * Found in onCreateView before any listener is attached, so the listener and setPinChecked can
     * use it.
     */
    private SwitchCompat pinSwitch;

    /**
     * Turning the switch on asks for a new PIN and keeps the switch on only once one is saved;
     * turning it off removes the PIN.
     */
    private final CompoundButton.OnCheckedChangeListener pinListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch is put back off at once, so a cancelled or dismissed dialog needs no
            // further step to leave it off.
            if (isChecked) {
                setPinChecked(false);
                showSetPinDialog();
            } else {
                // Both values are cleared, matching onCreateView, which needs both to show the
                // lock as on.
                prefs.setPinSet(false);
                prefs.setPasscode(null);
            }
        }
    };

    private void setPinChecked(boolean checked) {
        // Removing the listener stops setChecked from calling onCheckedChanged. Without this,
        // turning the switch off inside the listener would run the else branch and clear the PIN,
        // and the initial state set in onCreateView would open the dialog.
        pinSwitch.setOnCheckedChangeListener(null);
        pinSwitch.setChecked(checked);
        pinSwitch.setOnCheckedChangeListener(pinListener);
    }

    private void showSetPinDialog() {
        final EditText pinInput = new EditText(getActivity());
        pinInput.setId(R.id.et_settings_pin);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps typing at four characters, but fewer can still be entered, so savePin
        // checks the text again.
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        pinInput.setHint(R.string.settings_pin_hint);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_pin_title)
                .setView(pinInput)
                .setPositiveButton(R.string.settings_save, (dialog, which) -> savePin(pinInput.getText().toString()))
                .setNegativeButton(R.string.settings_cancel, null)
                .show();
    }

    /**
     * A PIN is exactly four digits; anything else leaves the lock off.
     */
    void savePin(String pin) {
        // matches needs the whole string to fit, so "1234" passes while "123" or "12a4" get the
        // error message and the switch stays off.
        if (pin.matches("\\d{4}")) {
            prefs.setPasscode(pin);
            prefs.setPinSet(true);
            setPinChecked(true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.settings_pin_invalid).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ToolbarHelper.configure(getActivity(), "scr19");
        prefs = new AppPreferences(getActivity());
        TextView backupView = view.findViewById(R.id.tv_settings_backup);
        TextView deleteAccountView = view.findViewById(R.id.tv_settings_delete_account);
        pinSwitch = view.findViewById(R.id.switch_settings_pin);
        backupView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
        // The switch shows on only when a passcode exists and the flag is set; setting it this way
        // opens no dialog.
        setPinChecked(prefs.getPasscode() != null && prefs.isPinSet());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settings_backup:
                BaseActivity.replaceWithBackStack(new BackupFragment());
                break;
            case R.id.tv_settings_delete_account:
                BaseActivity.replaceWithBackStack(new DeleteAccountFragment());
                break;
        }
    }
}
