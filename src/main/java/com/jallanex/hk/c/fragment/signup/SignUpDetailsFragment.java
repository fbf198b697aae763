/*
 * Signup step that asks only for a name, pre-filled from stored user details, and hands it to
 * SignUpActivity.saveName when continue is tapped with a non-empty value.
 */
package com.jallanex.hk.c.fragment.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ValidationHelper;

public class SignUpDetailsFragment extends BaseFragment implements View.OnClickListener {
    private TextView continueButton;
    private EditText nameField;

    private void bindViews(View view) {
        continueButton = view.findViewById(R.id.btn_continue);
        nameField = view.findViewById(R.id.et_name);
    }

    private void saveName() {
        ((SignUpActivity) getActivity()).saveName(nameField.getText().toString());
    }

    private void setClickListeners() {
        continueButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_name, container, false);
        bindViews(view);
        AppPreferences prefs=new AppPreferences(getActivity());

        String storedName = prefs.getUserDetails().get("name");
        // A stored literal "null" is shown as an empty field.
        nameField.setText("null".equals(storedName) ? "" : storedName);
        setClickListeners();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only btn_continue is handled, and the name is saved only if validateRequired accepts it.
        switch (view.getId()) {
            case R.id.btn_continue:
                if (ValidationHelper.validateRequired(getActivity(), nameField.getText().toString(), "Please enter name")) {
                    saveName();
                }
        }
    }
}
