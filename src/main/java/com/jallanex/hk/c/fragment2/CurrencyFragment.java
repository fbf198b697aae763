/*
 * Loads every entry of core/core_country.json into a list of ContactInfo each time the view is
 * created. It then shows either the whole list or the entries matching the search text, with a new
 * CurrencyAdapter each time. The adapter calls back into this fragment, which passes the choice to
 * the listener or to AppPreferences and then pops itself off the back stack.
 */
package com.jallanex.hk.c.fragment2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.CurrencyAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnEntryListener;
import com.jallanex.hk.c.model.ContactInfo;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen currency list from asset core/core_country.json with a search field. A tap hands
 * the currency to the listener given at construction (travel mode), or, without one, makes it the
 * currency that new and edited accounts are stored in; then the screen closes.
 */
public class CurrencyFragment extends BaseFragment implements OnEntryListener, TextWatcher {

    /**
     * Null when the no-argument constructor was used. That is the case in which a tap writes the
     * currency preference.
     */
    private OnEntryListener listener;
    private RecyclerView currencyList;
    private TextView noResultsText;
    /**
     * Holds the full asset list. Search results are new lists built from it, so this list is never
     * narrowed.
     */
    private final List<ContactInfo> currencies = new ArrayList<>();

    public CurrencyFragment() {
    }

    @SuppressLint("ValidFragment")
    public CurrencyFragment(OnEntryListener listener) {
        this.listener = listener;
    }

    private void loadCurrencies() {
        currencies.clear();
        try {
            // Any failure here is caught: opening the asset, parsing, or a missing key. Entries
            // read before the failure stay in the list, and the rest are dropped.
            JSONArray array = new JSONArray(AppUtils.readStreamAsString(getResources().getAssets().open("core/core_country.json")));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // currency_precision may be absent and defaults to 2; the three string keys must
                // be present or the loop stops.
                currencies.add(new ContactInfo(o.getString("country_name"), o.getString("iso_code_3dg"),
                        o.getString("country_iso_code_2dg"), "", "", o.optInt("currency_precision", 2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so an unreadable file shows the no-results text.
        show(currencies);
    }

    private void show(List<ContactInfo> items) {
        // A new layout manager and adapter are set on each call. The no-results text shows only
        // for an empty list.
        currencyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        currencyList.setAdapter(new CurrencyAdapter(getActivity(), items, this));
        noResultsText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by CurrencyAdapter with (currency code, flag url, country name, precision, country
     * code). TravelModeFragment takes them as (currency code, country name, country code,
     * precision, flag url).
     */
    @Override
    public void onCurrencySelected(String code, String flagUrl, String name, int precision, String countryCode) {
        if (listener != null) {
            listener.onCurrencySelected(code, name, countryCode, precision, flagUrl);
        } else {
            new AppPreferences(getActivity()).setCurrency(code);
        }
        // Both branches close the screen, returning the user to whatever opened it.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_currency, container, false);
        ToolbarHelper.configure(getActivity(), "scr68");
        currencyList = rootView.findViewById(R.id.recycler_view);
        noResultsText = rootView.findViewById(R.id.tv_no_currency_found);
        EditText search = rootView.findViewById(R.id.et_search);
        search.addTextChangedListener(this);
        loadCurrencies();
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search is a case-insensitive substring match on the trimmed text, and an empty query
        // matches every entry, which brings back the full list. Example: "EUR " becomes "eur" and
        // keeps each entry whose getName or getPhone value contains it.
        String query = s.toString().trim().toLowerCase();
        List<ContactInfo> found = new ArrayList<>();
        for (ContactInfo c : currencies) {
            if (c.getName().toLowerCase().contains(query) || c.getPhone().toLowerCase().contains(query)) {
                found.add(c);
            }
        }
        show(found);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
