/*
 * Signup step where the user picks a currency and an occupation type. The currency shown comes
 * from AppPreferences, with a flag image loaded by Glide. Picking another in CurrencyPickerDialog
 * calls back onCurrencySelected, which saves it. Occupations come from OccupationHelper for the
 * gender held by SignUpActivity, and the next button validates the selection and hands the
 * occupation name back to the activity.
 */
package com.jallanex.hk.c.fragment.signup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.adapter.CurrencyAdapter;
import com.jallanex.hk.adapter.UserTypeAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnEntryListener;
import com.jallanex.hk.c.dialog.CurrencyPickerDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.OccupationHelper;

public class InterestsFragment extends BaseFragment implements View.OnClickListener, OnEntryListener {
    private RelativeLayout currencyLayout;
    private TextView currencyText, nextButton;
    private ImageView flagView;
    private RecyclerView userTypeList;
    private UserTypeAdapter userTypeAdapter;
    private AppPreferences userPrefs;
    private ImageView backArrow;

    private void showCurrentSelection() {
        hideKeyboard(false);
        currencyText.setText(userPrefs.getCurrency());
        String code = AppUtils.getCurrencyCodeForCountry(userPrefs.getCurrency(), getActivity());
        // The flag URL is CurrencyAdapter.FLAG_URL_BASE plus the lower-cased, trimmed code and
        // ".png", so a code of "AB " ends in "ab.png".
        String flagUrl = CurrencyAdapter.FLAG_URL_BASE + code.toLowerCase().trim() + ".png";
        Glide.with(getActivity()).load(flagUrl).into(flagView);
    }

    private void bindViews(View view) {
        userTypeList = view.findViewById(R.id.rv_user_type);
        currencyLayout = view.findViewById(R.id.rl_currency);
        currencyText = view.findViewById(R.id.tv_currency);
        flagView = view.findViewById(R.id.iv_flag);
        nextButton = view.findViewById(R.id.btn_next);
        // The back arrow is part of the activity layout and is shown on this step.
        backArrow = getActivity().findViewById(R.id.iv_back);
        backArrow.setVisibility(View.VISIBLE);

    }

    /**
     * Logs the step, maps the selected id back to an occupation name for the current gender, and
     * passes it to saveProfession.
     */
    private void proceedToProfile() {

        Bundle bundle = new Bundle();

        FirebaseAnalytics.getInstance(getActivity()).logEvent("USOB_6_profile_entered", bundle);
        String gender = ((SignUpActivity) getActivity()).getGender();
        String occupation = OccupationHelper.getNameById(userTypeAdapter.getSelectedId(), gender);
        ((SignUpActivity) getActivity()).saveProfession(occupation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_currency:
                CurrencyPickerDialog dialog = new CurrencyPickerDialog(this);
                dialog.show(getFragmentManager(), "");
                break;

            case R.id.btn_next:
                // The adapter is null when no gender was available, and then next does nothing.
                // Otherwise an unselected type is rejected with the given message.
                if (userTypeAdapter != null && ValidationHelper.validateSelected(getActivity(), userTypeAdapter.getSelectedId(), "Please select user type")) {
                    proceedToProfile();
                }
                break;

            default:
                break;
        }
    }

    private void setClickListeners() {
        currencyLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Builds a two-column grid of occupations for the activity's gender; without a gender no
     * adapter is created and the list stays empty. A saved description is mapped back to its id to
     * preselect it.
     */
    private void setupUserTypeList() {
        String gender = ((SignUpActivity) getActivity()).getGender();

        if (gender != null) {
            userTypeAdapter = new UserTypeAdapter(getActivity(), OccupationHelper.getOccupations(gender));
        }

        userTypeList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        userTypeList.setAdapter(userTypeAdapter);
        if (userTypeAdapter != null) {
            userTypeAdapter.setSelectedId(OccupationHelper.getIdByName(userPrefs.getDescribe()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_type, container, false);
        userPrefs = new AppPreferences(getActivity());
        bindViews(view);
        showCurrentSelection();
        setupUserTypeList();
        setClickListeners();
        return view;
    }

    @Override
    public void onCurrencySelected(String currencyName, String flagUrl, String code, int selectedIndex, String region) {
        currencyText.setText(currencyName);
        Glide.with(getActivity()).load(flagUrl).into(flagView);
        userPrefs.setCurrency(currencyName);
        userPrefs.setFormatLimit(selectedIndex);
    }

    /**
     * Hides the soft keyboard from the focused view's window; nothing happens when no view has
     * focus or it has no window token.
     */
    protected void hideKeyboard(boolean hide) {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
