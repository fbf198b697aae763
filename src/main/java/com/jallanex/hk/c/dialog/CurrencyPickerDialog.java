/*
 * Shows a searchable currency list read from a bundled JSON asset and hands the chosen entry to an
 * OnEntryListener in two steps. A tap in CurrencyAdapter calls onCurrencySelected, which only
 * records the code, name, flag URL, country code and precision and enables the confirm button. The
 * confirm button's click handler then forwards those stored values and dismisses. onCreateView
 * creates the backing list, binds the views, registers the search watcher and parses the asset
 * before wiring that button.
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
import com.jallanex.hk.c.components.GradientButton;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.ContactInfo;
import com.jallanex.hk.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyPickerDialog extends DialogFragment implements OnEntryListener, TextWatcher {

    private RecyclerView countryList;
    private List<ContactInfo> countries;
    private CurrencyAdapter adapter;
    private EditText searchInput;
    private TextView noResultsText;
    /**
     * Receives the final choice only when the confirm button is pressed, not on each tap in the
     * list.
     */
    private OnEntryListener listener;
    private GradientButton confirmButton;
    /**
     * Hold the most recent tap; they stay null, and precision stays 0, until an entry is picked,
     * and the confirm button sends whatever they hold at that moment.
     */
    private String selectedCode, selectedName, selectedFlagUrl, selectedCountryCode;
    int precision;

    @SuppressLint("ValidFragment")
    public CurrencyPickerDialog(OnEntryListener listener) {
        this.listener = listener;
    }

    private void loadCountries() {
        try{
            // A failure opening or parsing the asset is caught below and printed; showCountries is
            // then skipped, so no adapter is attached.
            String countryStr = AppUtils.readStreamAsString(getResources().getAssets().open("core/core_country.json"));
            JSONArray countryList = new JSONArray(countryStr);
            for(int i=0; i<countryList.length(); i++){
                JSONObject dCountryObj = countryList.getJSONObject(i);
                // Each element needs country_name, iso_code_3dg, country_iso_code_2dg and a
                // numeric currency_precision; the six-argument ContactInfo constructor carries the
                // precision, and a missing key or non-numeric precision throws JSONException.
                ContactInfo country = new ContactInfo(dCountryObj.getString("country_name"), dCountryObj.getString("iso_code_3dg"), dCountryObj.getString("country_iso_code_2dg"),"","",dCountryObj.getInt("currency_precision"));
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
        confirmButton  = view.findViewById(R.id.btn_add_currency);
    }

    /**
     * Builds a fresh layout manager and CurrencyAdapter on each call instead of updating the old
     * one; a null list leaves the display as it is.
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
        // initData must run before loadCountries so countries exists, and bindViews before
        // everything else because the later steps, including the click wiring below, use the bound
        // views.
        initData();
        bindViews(view);
        setupDialog();
        loadCountries();

        // Hands the last picked entry to the listener
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Forwards the last recorded selection in the order code, flag URL, name,
                    // precision, country code; the dialog is dismissed even when no listener was
                    // set.
                    listener.onCurrencySelected(selectedCode, selectedFlagUrl, selectedName, precision, selectedCountryCode);
                }
                getDialog().dismiss();
            }
        });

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
                // Case-insensitive substring test: typing "ind" matches a name such as "India"
                // because both sides are lowercased first.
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
            // Restores the full list into whichever adapter is attached, which after a search is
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
        // The first pick enables confirmation; later picks only overwrite the stored values, so
        // only the last tap is sent.
        confirmButton.setEnabled(true);
        this.selectedCode = code;
        this.precision = precision;
        this.selectedFlagUrl = flagUrl;
        this.selectedCountryCode = countryCode;
        this.selectedName = name;
    }

    /**
     * A dialog created through this constructor has a null listener, so confirming only dismisses
     * it.
     */
    public CurrencyPickerDialog(){

    }
}
