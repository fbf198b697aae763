/*
 * Lists one retailer's offers in a two-column grid, using the "id" and "name" arguments to choose
 * the request and set the toolbar title. onCreateView reads the arguments, binds the views,
 * attaches the toolbar icon listener and starts the DealRepository request, whose callback hides
 * the progress bar and fills the grid and the count text. The right toolbar icon opens
 * FlyerSearchFragment. Unlike the deal and home screens, the view is inflated again and the data
 * reloaded every time onCreateView runs.
 */
package com.jallanex.hk.c.deals.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.adapter.FlyerDetailAdapter;
import com.jallanex.hk.c.model.FlyerSummary;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.DealRepository;

import java.util.List;

public class FlyerDetailFragment extends BaseFragment implements  View.OnClickListener {

    private RecyclerView flyerList;
    private TextView countText;
    private String flyerId;
    private String flyerName;
    private ProgressBar progressBar;
    /**
     * Both the error and success paths hide the progress bar shown by loadFlyers.
     */
    ArrayProvider flyersCallback = new ArrayProvider(){
        @Override
        public void onError(String error) {
            progressBar.setVisibility(View.GONE);
            if(getActivity() != null) {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public <T> T[] onSuccess(T obj) {
            progressBar.setVisibility(View.GONE);
            // Unchecked cast: this relies on loadRetailerOffers delivering a List of FlyerSummary.
            List<FlyerSummary> list = (List<FlyerSummary>) obj;
            showFlyers(list);
            // The count comes from the list size, e.g. 3 items give "3 Flyer(s)" and an empty
            // result gives "0 Flyer(s)".
            countText.setText(String.format("%d Flyer(s)", list.size()));

            return null;
        }
    };

    private void readArguments() {
        if (getArguments() != null) {
            // Missing keys fall back to the given defaults; without any arguments both fields stay
            // null.
            flyerId = getArguments().getString("id", "");
            flyerName = getArguments().getString("name","");
        }
    }

    private void loadFlyers() {
        progressBar.setVisibility(View.VISIBLE);
        // A new repository is created per load and no reference is kept; the results reach the
        // grid only through flyersCallback.
        new DealRepository(getActivity(), flyersCallback).loadRetailerOffers(flyerId);
    }

    private TextView toolbarTitle;
    private ImageView rightIcon;

    private void bindViews(View view) {
        flyerList = view.findViewById(R.id.rv_flyer);
        countText = view.findViewById(R.id.tv_flyer_count);

        // The title and right icon belong to the activity's toolbar and are shared with other
        // screens.
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
        progressBar = view.findViewById(R.id.progressBar);
        rightIcon = getActivity().findViewById(R.id.icon_right);
    }

    private void setClickListeners() {
        rightIcon.setOnClickListener(this);
    }

    private void showFlyers(List<FlyerSummary> flyers) {
        FlyerDetailAdapter adapter = new FlyerDetailAdapter(getActivity(), flyers);
        // The span count of 2 sets the two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        flyerList.setLayoutManager(gridLayoutManager);
        flyerList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new FlyerSearchFragment());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flyer_details, container, false);
        readArguments();
        bindViews(rootView);
        setClickListeners();
        ToolbarHelper.configure(getActivity(), "scr88");
        // This relies on bindViews having set progressBar and on readArguments having set flyerId.
        loadFlyers();

        // Set after ToolbarHelper.configure, so the retailer name is the title that stays on
        // screen.
        toolbarTitle.setText(flyerName);

        return rootView;
    }
}
