/*
 * Lets the user pick a country dial code from a list read from assets/core/country_list.json.
 * onCreateView first creates the empty country list, then finds the views, registers this dialog
 * as the search field's TextWatcher, and loads and shows the countries. Typing two or more
 * characters filters the full list by name or phone, and clearing the field restores it. Picking
 * an entry passes name, dial code, flag URL and country slug to the OnQuadCallback, when one is
 * set, and dismisses.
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

/**
 * Dialog to display country codes
 */
public class CountryCodeDialog extends DialogFragment implements OnEntryListener, TextWatcher {

    /**
     * The full list, filled once by loadCountries; filtering builds new lists and leaves this one
     * as it is.
     */
    private List<ContactInfo> countries;

    private OnQuadCallback listener;

    private RecyclerView listView;
    private EditText searchField;
    private TextView noResultsView;
    private CurrencyAdapter adapter;
    private TextView titleView;

    /**
     * This constructor sets the listener. The no-arg constructor leaves it null, and
     * onCurrencySelected then only dismisses.
     */
    @SuppressLint("ValidFragment")
    public CountryCodeDialog(OnQuadCallback listener) {
        this.listener = listener;
    }

    public CountryCodeDialog() {
    }

    /**
     * Each JSON object yields one ContactInfo from its country_name, country_iso_code_2dg and
     * dial_code fields. An IOException or JSONException is printed and the method returns without
     * reaching showCountries.
     */
    private void loadCountries() {

        try {
            JSONArray obj = new JSONArray(AppUtils.readStreamAsString(getResources().getAssets()
                    .open("core/country_list.json")));

            for (int i = 0; i < obj.length(); i++) {

                JSONObject item = obj.getJSONObject(i);
                ContactInfo contact = new ContactInfo(item.getString("country_name"),
                        item.getString("country_iso_code_2dg"), item.getString("dial_code"), "");
                countries.add(contact);
            }
            showCountries(countries);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupSearch() {
        // The title bar is removed here, inside onCreateView, while the dialog window is being set
        // up.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        searchField.addTextChangedListener(this);
        titleView.setText("Select Dial Code");
    }

    /**
     * Must run before loadCountries, which adds to this list.
     */
    private void initList() {
        new AppPreferences(getActivity());
        countries = new ArrayList<>();
    }

    private void findViews(View v) {

        listView = v.findViewById(R.id.recycler_view);
        ProgressBar progressBar = v.findViewById(R.id.progress_bar);
        searchField = v.findViewById(R.id.et_search);
        noResultsView = v.findViewById(R.id.tv_no_currency_found);
        titleView = v.findViewById(R.id.tv_select_category);
    }

    /**
     * Each call builds a new layout manager and a new CurrencyAdapter and replaces the field, so
     * after a search the field holds the filtered list's adapter. A null list is ignored.
     */
    private void showCountries(List<ContactInfo> c) {

        if (c != null) {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CurrencyAdapter(getActivity(), c, this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_currency, container, false);
        initList();
        findViews(dialogView);
        setupSearch();
        loadCountries();
        return dialogView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering starts at two characters: typing "in" keeps entries whose name or phone
        // contains "in", ignoring case. With exactly one character nothing happens and the shown
        // list stays as it was.
        if (s.length() > 1) {
            List<ContactInfo> filterItems = new ArrayList<>();
            for (ContactInfo item : countries) {
                // && binds tighter than ||, so this reads as (name not null and contains the text)
                // or (phone not null and contains the text).
                if (item.getName() != null && item.getName().toLowerCase().contains(
                        s.toString().toLowerCase()) || (item.getPhone() != null && item.getPhone()
                        .toLowerCase().contains(s.toString().toLowerCase())))
                    filterItems.add(new ContactInfo(item.getName(), item.getPhone(), item.getEmail(),
                            item.getWebsite(), item.getNote(), item.getRank()));
            }
            // An empty result shows the message with the typed text, for example "No search
            // results for xy".
            if (filterItems.size() == 0) {
                noResultsView.setVisibility(View.VISIBLE);
                noResultsView.setText(String.format("No search results for %s", s.toString()));
            } else
                noResultsView.setVisibility(View.GONE);
            showCountries(filterItems);
        } else if (s.length() == 0) {
            noResultsView.setVisibility(View.GONE);
            // Clearing the field puts the full list back through replaceItems on whichever adapter
            // is current, which after a search is the filtered one.
            adapter.replaceItems(countries);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCurrencySelected(String dialCode, String flagUrl, String name, int precision, String countrySlug) {
        if (listener != null) {
            listener.onResult(name, dialCode, flagUrl, countrySlug);
        }
        // Dismisses whether or not a listener is set.
        getDialog().dismiss();
    }
}
