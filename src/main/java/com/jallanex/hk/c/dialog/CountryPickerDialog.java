/*
 * Shows a searchable list of countries read from a bundled JSON asset and reports the tapped one
 * to an OnQuadCallback. onCreateView runs initData, bindViews, setupDialog and loadCountries in
 * that order, so the backing list and the views exist before parsing fills and displays them.
 * Typing in the search box drives onTextChanged, which either shows matching copies or restores
 * the full list. A tap in CurrencyAdapter comes back through onCurrencySelected, which forwards
 * the entry and dismisses the dialog.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.CurrencyAdapter;
import com.jallanex.hk.c.callback.OnEntryListener;
import com.jallanex.hk.c.callback.OnQuadCallback;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.ContactInfo;
import com.jallanex.hk.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryPickerDialog extends DialogFragment implements OnEntryListener, TextWatcher {

    private RecyclerView countryList;
    /**
     * Full parsed list; searches build separate filtered copies, so this list keeps every entry
     * for restoring once the box is cleared.
     */
    private List<ContactInfo> countries;
    private CurrencyAdapter adapter;
    private EditText searchInput;
    private TextView noResultsText;
    private OnQuadCallback listener;
    private TextView titleText;

    /**
     * A dialog built with the no-argument constructor, as the framework does when it recreates
     * fragments, has a null listener and only dismisses on selection.
     */
    @SuppressLint("ValidFragment")
    public CountryPickerDialog(OnQuadCallback listener) {
        this.listener = listener;
    }

    private void loadCountries() {
        try{
            // A failure opening or parsing the asset is caught below and printed; showCountries is
            // then skipped, so no adapter is attached.
            String countryStr = AppUtils.readStreamAsString(getResources().getAssets().open("core/country_list.json"));
            JSONArray countryList = new JSONArray(countryStr);
            for(int i=0; i<countryList.length(); i++){
                JSONObject dCountryObj = countryList.getJSONObject(i);
                // Each element needs country_name, country_iso_code_2dg and country_iso_code_3dg;
                // a missing key throws JSONException and stops the loop.
                ContactInfo country = new ContactInfo(dCountryObj.getString("country_name"), dCountryObj.getString("country_iso_code_2dg"), dCountryObj.getString("country_iso_code_3dg"),"");
                countries.add(country);
            }
            showCountries(countries);
        }catch (IOException e){
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void setupDialog() {
        // The no-title request has to be made before the dialog's content is installed, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        searchInput.addTextChangedListener(this);
        titleText.setText("Select Country");
    }

    private void initData() {
        AppPreferences preferences = new AppPreferences(getActivity());
        countries = new ArrayList<>();
    }

    private void bindViews(View view) {
        countryList = view.findViewById(R.id.recycler_view);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        searchInput = view.findViewById(R.id.et_search);
        noResultsText = view.findViewById(R.id.tv_no_currency_found);
        titleText = view.findViewById(R.id.tv_select_category);
    }

    /**
     * Builds a fresh layout manager and CurrencyAdapter for the given list on each call instead of
     * updating the old one; a null list leaves the display as it is.
     */
    private void showCountries(List<ContactInfo> countries) {
        if (countries != null) {
            countryList.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CurrencyAdapter(getActivity(), countries, this);
            countryList.setAdapter(adapter);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_currency, container, false);
        // initData must come first so countries exists before loadCountries adds to it, and
        // bindViews before setupDialog and loadCountries because both use the bound views.
        initData();
        bindViews(view);
        setupDialog();
        loadCountries();
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Filter by name or code once more than one character is typed; restore the full list when cleared
        if(s.length()>1) {
            List<ContactInfo> countryFiltered = new ArrayList<>();
            for (ContactInfo country : countries) {
                // Matching is a case-insensitive substring test: typing "ind" matches a name such
                // as "India" because both sides are lowercased before contains is called.
                if ((country.getName() != null && country.getName().toLowerCase().contains(s.toString().toLowerCase())) || (country.getPhone() != null && country.getPhone().toLowerCase().contains(s.toString().toLowerCase()))) {
                    countryFiltered.add(new ContactInfo(country.getName(), country.getPhone(), country.getEmail(), country.getWebsite(), country.getNote(), country.getRank()));
                }
            }

            if (countryFiltered.size() == 0) {
                noResultsText.setVisibility(View.VISIBLE);
                noResultsText.setText(String.format("No search results for %s", s.toString()));
            } else {
                noResultsText.setVisibility(View.GONE);
            }
            showCountries(countryFiltered);
        }else if(s.length() == 0){
            // Puts the full list back into the adapter currently attached, which after a search is
            // the one built for the filtered copies.
            adapter.replaceItems(countries);
            noResultsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCurrencySelected(String code, String flagUrl, String name, int precision, String countryCode) {
        // OnQuadCallback receives the country name first, then the code, the flag URL and the
        // two-letter country code.
        if (listener != null) {
            listener.onResult(name, code, flagUrl, countryCode);
        }
        getDialog().dismiss();
    }

    public CountryPickerDialog(){

    }
}
