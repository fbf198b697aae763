/*
 * Searches deals by text and, when the query is empty, shows liked deals instead, with previous
 * searches listed alongside. DealRepository runs each request and answers through onSuccess or
 * onError. lastQuery records the text sent, and onSuccess uses its length to pick which response
 * field to show. A tapped previous search comes back through onResult, which fills the box and
 * searches again. The first request is sent from onCreateView with the "search" argument; later
 * ones are sent when the keyboard search action is pressed.
 */
package com.jallanex.hk.c.deals.list;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.DealFeedAdapter;
import com.jallanex.hk.adapter.RecentSearchAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.c.repository.DealRepository;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlyerSearchFragment extends BaseFragment implements OnDialogResult, ArrayProvider, View.OnClickListener {

    private RecyclerView recentSearchList;
    private RecyclerView dealsList;
    private EditText searchInput;
    private LinearLayout recentResultLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private DealRepository searchLoader;
    private ImageView backButton;
    private String initialQuery = "";
    /**
     * Text of the most recent request. It is set before each call so that onSuccess reads the
     * matching "search" or "liked_deals" array.
     */
    private String lastQuery = "";

    private void readArguments() {
        if (getArguments() != null) {
            initialQuery = getArguments().getString("search", "");
        }
    }

    private void bindViews(View view) {
        recentSearchList = view.findViewById(R.id.rv_recent_search);
        dealsList = view.findViewById(R.id.rv_deals);
        searchInput = view.findViewById(R.id.et_search);
        recentResultLayout = view.findViewById(R.id.ll_recent_result);
        titleView = view.findViewById(R.id.tv_title);
        progressBar = view.findViewById(R.id.progressBar);
        backButton = view.findViewById(R.id.icon_left);
    }

    /**
     * Searches only for three or more characters, or for an empty box. An empty box requests liked
     * deals, with the "Recently liked Deal" title and the previous-search section visible. One or
     * two characters do nothing, leaving the current list in place.
     */
    private void performSearch() {
        if (searchInput.getText().length() >= 3) {
            progressBar.setVisibility(View.VISIBLE);
            recentResultLayout.setVisibility(View.GONE);
            lastQuery = String.valueOf(searchInput.getText());
            searchLoader.searchOffersByQuery(lastQuery, 1);
        } else if (searchInput.getText().length() == 0) {
            titleView.setText("Recently liked Deal");
            // Empties the list at once so stale results do not stay under the new title while the
            // request runs.
            showDeals(new OfferDetail[0]);
            recentResultLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            lastQuery = String.valueOf(searchInput.getText());
            searchLoader.searchOffersByQuery(lastQuery, 1);
        }
    }

    /**
     * Replaces the list's adapter and layout manager on each call. The count title is written only
     * when the box holds three or more characters, so 12 results read "12 Deals found". In
     * liked-deals mode the title set by performSearch stays.
     */
    private void showDeals(OfferDetail[] deals) {
        if (searchInput.getText().length() >= 3) {
            titleView.setText(String.format("%d Deals found", deals.length));
        }
        DealFeedAdapter adapter = new DealFeedAdapter(getActivity(), Arrays.asList(deals));
        dealsList.setLayoutManager(new LinearLayoutManager(getContext()));
        dealsList.setAdapter(adapter);
    }

    private void setBackListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Only hides the spinner; the current list and title stay as they were.
     */
    @Override
    public void onError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
    }

    private void showPreviousSearches(ArrayList<String> previousSearches) {
        // Passes this fragment as the callback, so a tapped entry reaches onResult.
        RecentSearchAdapter adapter = new RecentSearchAdapter(getActivity(), previousSearches, this);
        recentSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentSearchList.setAdapter(adapter);
    }

    @Override
    public void onResult(int position, String suggestion) {
        searchInput.setText(suggestion);
        performSearch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_left:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater
                .inflate(R.layout.fragment_flyer_search, container, false);
        readArguments();
        bindViews(result);
        setBackListener();
        searchInput.setText(initialQuery);
        searchLoader = new DealRepository(getActivity(), this);
        // Set before the request so the response is read from the right field. An argument of one
        // or two characters is still sent, and its response is then treated as liked deals.
        lastQuery = initialQuery;
        searchLoader.searchOffersByQuery(initialQuery, 1);
        ToolbarHelper.configure(getActivity(), "scr82");
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other actions return false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        return result;
    }

    /**
     * Expects the response as a JSONObject with a "data" object. Deals come from data.search when
     * lastQuery has three or more characters and from data.liked_deals otherwise. Each entry of
     * data.previous_searches contributes its "query" string. A JSONException skips the rest of the
     * update, with the spinner already hidden. Returns null.
     */
    @Override
    public <T> T[] onSuccess(T responseObject) {
        progressBar.setVisibility(View.GONE);
        JSONObject responseJson = (JSONObject) responseObject;
        try {
            if (lastQuery.length() >= 3) {
                showDeals(new Gson().fromJson(responseJson.getJSONObject("data").getString("search"), OfferDetail[].class));
            } else {
                showDeals(new Gson().fromJson(responseJson.getJSONObject("data").getString("liked_deals"), OfferDetail[].class));
            }
            JSONArray searchArr = responseJson.getJSONObject("data").getJSONArray("previous_searches");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < searchArr.length(); i++) {
                list.add(searchArr.getJSONObject(i).getString("query"));
            }
            showPreviousSearches(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
