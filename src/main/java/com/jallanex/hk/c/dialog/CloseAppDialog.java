/*
 * Confirms the user's choice to leave the app. The action button signs out of Facebook and Google,
 * deletes local data through AppUtils, clears AppPreferences, starts GetStartedActivity and
 * finishes the host activity. The close icon only dismisses. The dialog cannot be cancelled by
 * back or by an outside tap, so one of these two buttons is the only way to close it.
 */
package com.jallanex.hk.c.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.GetStartedActivity;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

/**
 * Dialog that signs the user out and clears the local data
 */
public class CloseAppDialog extends DialogFragment implements View.OnClickListener {

    TextView actionButton;
    ImageView closeButton;
    AppPreferences helper;

    /**
     * Called from onCreateView, so helper exists before any click reaches onClick.
     */
    private void initHelper() {
        helper = new AppPreferences(getActivity());
    }

    private void findViews(View v) {

        actionButton = v.findViewById(R.id.btn_action);
        closeButton = v.findViewById(R.id.iv_close);
    }

    private void setListeners() {

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both sign-outs and the data wipe run before the preferences are cleared and the next
            // screen starts. Finishing the host activity means back does not return to it.
            case R.id.btn_action:
                com.facebook.login.LoginManager.getInstance().logOut();
                // Google's client is built from default sign-in options only so that signOut can
                // be called on it.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();

                com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(getActivity(), gso).signOut();

                AppUtils.deleteAllData(getContext());

                helper.clearAll();
                Intent intent = new Intent(getContext(), GetStartedActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.close_app_dialog, container, false);
        findViews(dialogView);
        initHelper();
        setListeners();

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the line above, this blocks both the back button and outside taps from
        // closing the dialog.
        this.setCancelable(false);
        return dialogView;
    }
}
