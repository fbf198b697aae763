/*
 * Fetches the wishlist and shows it as two lists, flyers above offers, for one tab of
 * WishlistFragment. onCreateView binds the views and starts the request through DealRepository.
 * onSuccess parses data.offers and data.flyers into a WishlistData. showWishlist then keeps only
 * the entries whose expiry falls on this tab's side of the current time. A new instance is created
 * on each tab switch, so each tab fetches the list again.
 */
package com.jallanex.hk.c.deals.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.WishlistAdapter;
import com.jallanex.hk.adapter.WishlistOffersAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.model.DealWrapper;
import com.jallanex.hk.c.model.OfferWrapper;
import com.jallanex.hk.c.repository.DealRepository;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistDetailFragment extends BaseFragment implements ArrayProvider {
    private RecyclerView wishlistList;
    private ProgressBar progressBar;
    private RecyclerView offersList;

    /**
     * The repository reports back to onSuccess or onError on this fragment, and both of them hide
     * the spinner.
     */
    private void loadWishlist() {
        progressBar.setVisibility(View.VISIBLE);
        DealRepository wishlistLoader = new DealRepository(getActivity(), this);
        wishlistLoader.loadFlyers();
    }

    private void bindViews(View view) {
        wishlistList = view.findViewById(R.id.rv_wishlist);
        offersList = view.findViewById(R.id.rv_wishlist_offers);
        progressBar = view.findViewById(R.id.progressBar);
    }

    private void showWishlist(WishlistData data) {
        // The server sends the whole wishlist to both tabs. The Active tab (is_active 0) keeps what
        // has not expired yet, the Expired tab (is_active 1) the rest.
        boolean expiredTab = getArguments() != null && getArguments().getInt("is_active", 0) == 1;
        List<OfferWrapper> flyers = new ArrayList<>();
        for (OfferWrapper flyer : data.getFlyers()) {
            // An entry is kept when whether it has expired matches expiredTab. On the Expired tab,
            // a flyer whose expiry is below the current millis gives true == true and is kept,
            // while one expiring later is dropped. An expiry exactly equal to now counts as not
            // expired.
            if ((flyer.getOffer().getFlyer().getExpiry() < AppUtils.getCurrentMillis()) == expiredTab) flyers.add(flyer);
        }
        List<DealWrapper> deals = new ArrayList<>();
        for (DealWrapper deal : data.getDeals()) {
            if ((deal.getDeal().getExpiry() < AppUtils.getCurrentMillis()) == expiredTab) deals.add(deal);
        }
        WishlistAdapter adapter = new WishlistAdapter(getActivity(), flyers);
        wishlistList.setLayoutManager(new LinearLayoutManager(getActivity()));
        wishlistList.setAdapter(adapter);
        wishlistList.setNestedScrollingEnabled(false);
        WishlistOffersAdapter offersAdapter = new WishlistOffersAdapter(getActivity(), deals);
        offersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        offersList.setAdapter(offersAdapter);
        offersList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onError(final String errorMessage) {
        progressBar.setVisibility(View.GONE);
        // The response can arrive after the fragment is detached, so the snackbar is shown only
        // while an activity is attached.
        if (getActivity() != null) {
            SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater
                .inflate(R.layout.fragment_wishlist_detail, container, false);
        bindViews(result);
        loadWishlist();
        return result;
    }

    @Override
    public <T> T[] onSuccess(T responseObject) {
        progressBar.setVisibility(View.GONE);
        JSONObject responseJson = (JSONObject) responseObject;
        // data.offers becomes the deals and data.flyers the flyers, matching the constructor order
        // of WishlistData. A JSONException skips the display, so the lists stay as they were.
        try {
            showWishlist(new WishlistData(new Gson().fromJson(responseJson.getJSONObject("data").getString("offers"), DealWrapper[].class),new Gson().fromJson(responseJson.getJSONObject("data").getString("flyers"), OfferWrapper[].class)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the two parsed arrays as fixed-size lists backed by those arrays; showWishlist only
     * reads them.
     */
    public class WishlistData {
        List<DealWrapper> deals;
        List<OfferWrapper> flyers;

        public WishlistData(DealWrapper[] deals, OfferWrapper[] flyers) {
            this.deals = Arrays.asList(deals);
            this.flyers = Arrays.asList(flyers);
        }

        public List<DealWrapper> getDeals() {
            return deals;
        }

        public List<OfferWrapper> getFlyers() {
            return flyers;
        }
    }
}
