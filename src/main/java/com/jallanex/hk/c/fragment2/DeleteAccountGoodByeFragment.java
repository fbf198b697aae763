/*
 * Shows a closing dialog as soon as its view is created, then waits for the exit button. On exit
 * it signs the user out of Facebook login and Google Sign-In, clears user data through AppUtils
 * and every preference in AppPreferences, opens GetStartedActivity and finishes the host activity.
 */
package com.jallanex.hk.c.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.GetStartedActivity;
import com.jallanex.hk.c.dialog.CloseAppDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

public class DeleteAccountGoodByeFragment extends Fragment implements View.OnClickListener {

    View rootView;
    TextView exitButton;
    AppPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delete_account_good_bye, container, false);
        // showExitDialog also creates prefs, which onClick later clears, so it has to run before
        // any click can arrive.
        showExitDialog();
        bindViews(rootView);
        setClickListeners();


        return rootView;
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("destroy", "called");
    }

    private void showExitDialog(){
        prefs = new AppPreferences(getActivity());
        CloseAppDialog closeAppD = new CloseAppDialog();
        closeAppD.show(getFragmentManager(), "");
    }

    private void bindViews(View view) {
        exitButton = (TextView) view.findViewById(R.id.btn_exit);
    }

    private void setClickListeners() {
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit: {
                com.facebook.login.LoginManager.getInstance().logOut();
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                GoogleSignIn.getClient(getActivity(), gso).signOut();
                // Stored user data and preferences are wiped only after both sign-out calls have
                // been issued.
                AppUtils.clearUserData(getContext());
                prefs.clearAll();
                startActivity(new Intent(getContext(), GetStartedActivity.class));
                // Finishing the host activity after starting GetStartedActivity means Back will
                // not return to the screen the user just left.
                getActivity().finish();
            }
            break;
        }
    }
}
