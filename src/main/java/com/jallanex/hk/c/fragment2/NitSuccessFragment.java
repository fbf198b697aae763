/*
 * Success screen that greets the signed-in user by name. bindViews creates the preferences and
 * finds the views, which showUserName needs. showUserName then sets the toolbar, with its title
 * taken from the "nicDetails_title" argument, and shows the stored user name followed by "!". The
 * submit button calls BaseActivity.clearBackStack four times.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;

import java.util.HashMap;

public class NitSuccessFragment extends Fragment implements View.OnClickListener {


    AppPreferences session;
    View rootView;
    TextView congratsName;
    TextView submitButton;

    /**
     * Needs getArguments to be non-null and bindViews to have run. When no user details are
     * stored, the greeting text is left unchanged.
     */
    public void showUserName(){
        ToolbarHelper.configure(getActivity(),"scr96");
        ToolbarHelper.setTitle(getArguments().getString("nicDetails_title",""));
        HashMap userDetails= session.getUserDetails();
        if(userDetails!=null) {
            congratsName.setText((String) userDetails.get("name") + "!");
        }
    }

    public void bindViews(View view){
        session=new AppPreferences(getContext());
        congratsName=view.findViewById(R.id.tv_congrats_username);
        submitButton=view.findViewById(R.id.submitBtn);
    }

    public void setClickListeners(){
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submitBtn:
                BaseActivity.clearBackStack();
                BaseActivity.clearBackStack();
                BaseActivity.clearBackStack();
                BaseActivity.clearBackStack();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_nit_success, container, false);
        bindViews(rootView);
        showUserName();
        setClickListeners();
        return rootView;
    }
}
