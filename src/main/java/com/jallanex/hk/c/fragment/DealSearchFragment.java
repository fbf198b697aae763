/*
 * Lets the user search deals and re-run earlier queries. onCreateView binds the views, creates the
 * RemoteApi and at once requests results for an empty query; performSearch requests again from the
 * keyboard search action or from a tapped recent query. Every response goes through
 * responseCallback, which fills the deal list and the recent-search list, and the input length
 * when the response arrives decides whether the title and list show search matches or liked deals.
 */
package com.jallanex.hk.c.fragment;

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
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.adapter.RecentSearchAdapter;
import com.jallanex.hk.adapter.SimilarDealAdapter;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.c.repository.RemoteApi;
import com.jallanex.hk.c.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealSearchFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout recentResultLayout;
    private RecyclerView recentSearchList;
    private EditText searchInput;
    private RecyclerView dealList;
    private ImageView backButton;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView before the first request; performSearch depends on it being set.
     */
    private RemoteApi dealRepository;
    private TextView titleText;


    /**
     * A tapped recent query is copied into the input before searching, so it follows the same
     * length rules as typed text.
     */
    OnDialogResult recentSearchListener = new OnDialogResult() {
        @Override
        public void onResult(int dialogItemPosition, String value) {
            searchInput.setText(value);
            performSearch();
        }
    };

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr82");
    }

    private void bindViews(View v) {
        recentSearchList = v.findViewById(R.id.rv_recent_search);
        dealList = v.findViewById(R.id.rv_deals);
        searchInput = v.findViewById(R.id.et_search);
        recentResultLayout = v.findViewById(R.id.ll_recent_result);
        titleText = v.findViewById(R.id.tv_title);
        progressBar = v.findViewById(R.id.progressBar);
        backButton = v.findViewById(R.id.icon_left);
    }

    /**
     * Inputs of one or two characters do nothing: no request and no UI change. Three or more hides
     * the recent-search section and asks for page 1 of matches; an empty input resets the title,
     * clears the list and requests liked deals with an empty query.
     */
    private void performSearch() {
        if (searchInput.getText().length() >= 3) {
            progressBar.setVisibility(View.VISIBLE);
            recentResultLayout.setVisibility(View.GONE);
            dealRepository.fetchSearchResults(searchInput.getText().toString(), 1, responseCallback);
        } else if (searchInput.getText().length() == 0) {
            titleText.setText("Recently liked Deal");
            // An empty array replaces the adapter, so earlier matches disappear while the request
            // runs.
            showDeals(new Deal[0]);
            progressBar.setVisibility(View.VISIBLE);
            dealRepository.fetchSearchResults(searchInput.getText().toString(), 1, responseCallback);
        }
    }

    /**
     * Branches on the input length when the response arrives and on whether the response holds
     * search results, so a pending liked-deals response is still read as liked deals.
     */
    ArrayProvider responseCallback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T value) {
            progressBar.setVisibility(View.GONE);
            // The value is cast to JSONObject; any other type throws ClassCastException, which the
            // JSONException handler below does not catch.
            JSONObject result = (JSONObject) value;
            try {
                // For example, "pizza" (5 characters) with a "search" key shows matches; an empty
                // input, or a response without "search", falls back to "liked_deals", and if that
                // key is also missing a JSONException skips the rest.
                if (searchInput.getText().length() >= 3 && result.getJSONObject("data").has("search")) {
                    showDeals(new Gson().fromJson(result.getJSONObject("data").getString("search"), Deal[].class));
                } else showDeals(new Gson().fromJson(result.getJSONObject("data").getString("liked_deals"), Deal[].class));

                // Each entry must be an object with a "query" string; a missing key throws, so the
                // recent list keeps its previous adapter.
                JSONArray jsonArray = result.getJSONObject("data").getJSONArray("previous_searches");
                ArrayList<String> recentSuggestions = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    recentSuggestions.add(jsonArray.getJSONObject(index).getString("query"));
                }
                showRecentSearches(recentSuggestions);

            } catch (JSONException e) {
                // Parse failures are only logged; the progress bar is already hidden by then.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onError(String message) {
            // The message is not shown; only the spinner is hidden, leaving both lists as they
            // were.
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * The title changes only for inputs of three or more characters, e.g. 4 deals gives "4 Deals
     * found"; otherwise it keeps its earlier text, such as "Recently liked Deal".
     */
    private void showDeals(Deal[] deals) {
        if (searchInput.getText().length() >= 3) {
            titleText.setText(String.format("%d Deals found", deals.length));
        }
        // A new adapter and layout manager are made on each call instead of updating the existing
        // list.
        SimilarDealAdapter similarDealAdapter = new SimilarDealAdapter(Arrays.asList(deals), getActivity());
        dealList.setLayoutManager(new LinearLayoutManager(getContext()));
        dealList.setAdapter(similarDealAdapter);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    private void showRecentSearches(ArrayList<String> recentSuggestions) {
        // Passing recentSearchListener makes a tapped suggestion feed back into performSearch.
        RecentSearchAdapter recentAdapter = new RecentSearchAdapter(getActivity(), recentSuggestions, recentSearchListener);
        recentSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentSearchList.setAdapter(recentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                // Returns to the previous screen by popping the activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deal_search, container, false);
        bindViews(v);
        setupListeners();
        dealRepository = new RemoteApi(getContext());
        // With the input still empty, the first response is read as liked deals; the title is left
        // as the layout sets it.
        dealRepository.fetchSearchResults("", 1, responseCallback);
        configureToolbar();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        return v;
    }
}
