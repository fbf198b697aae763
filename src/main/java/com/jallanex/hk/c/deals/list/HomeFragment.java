/*
 * Builds the home screen from one DealRepository request whose JSON "data" object holds retailers,
 * banners and trending offers. The success callback parses the three arrays with Gson and feeds a
 * horizontal retailer list, a horizontal trending list and a banner pager, whose pages open a URL
 * or a prefilled search. Data is only requested when the stored country is PK; otherwise a
 * placeholder replaces the content. Pull-to-refresh runs the same request again, and the inflated
 * view is cached so that returning to the screen only rebinds the shared toolbar icons.
 */
package com.jallanex.hk.c.deals.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.adapter.DealAdapter2;
import com.jallanex.hk.adapter.FlyerAdapter;
import com.jallanex.hk.c.model.BannerItem;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.c.model.Retailer;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.DealRepository;
import com.jude.rollviewpager.RollPagerView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment  implements  View.OnClickListener {

    private RecyclerView flyerList;
    private RecyclerView dealsList;
    private RollPagerView bannerPager;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView viewMoreText;
    private ImageView rightIcon;
    /**
     * Created in trackScreen, which therefore has to run before onCreateView reads the country.
     */
    private AppPreferences userSession;
    private DealRepository loader;
    private ImageView middleIcon;
    private RelativeLayout placeholder;
    private View rootView;

    /**
     * Each call, including every pull-to-refresh, creates a new repository bound to apiCallback
     * and shows the progress bar again.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);

        loader  = new DealRepository(getActivity(), apiCallback);
        loader.fetchConsumerInfo();
    }

    private void trackScreen() {
        ToolbarHelper.configure(getActivity(), "scr79");
        // The preferences object is created here as well, so the country check depends on this
        // method having run.
        userSession = new AppPreferences(getActivity());
    }

  private void bindViews(View view) {
      bannerPager = view.findViewById(R.id.rollPagerView);
      flyerList = view.findViewById(R.id.rv_flyer);
      // The right and middle icons come from the activity toolbar and are shared with other
      // screens.
      rightIcon = getActivity().findViewById(R.id.icon_right);
      middleIcon = getActivity().findViewById(R.id.icon_middle);
      progressBar = view.findViewById(R.id.progressBar);
      dealsList = view.findViewById(R.id.rv_flyer_deals);
      viewMoreText = view.findViewById(R.id.tv_view_more);
      refreshLayout = view.findViewById(R.id.pull_down_refresh);
      placeholder = view.findViewById(R.id.rl_placeholder);
  }

    private void setRetailers(List<Retailer> retailers) {
        FlyerAdapter adapter = new FlyerAdapter(getActivity(), retailers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        flyerList.setLayoutManager(linearLayoutManager);
        flyerList.setAdapter(adapter);
        // Nested scrolling is turned off so the list does not join its parent's nested scrolling.
        flyerList.setNestedScrollingEnabled(false);
    }

    private void setTrending(List<OfferDetail> offers) {
        DealAdapter2 adapter = new DealAdapter2(getActivity(), offers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        dealsList.setLayoutManager(linearLayoutManager);
        dealsList.setAdapter(adapter);
        dealsList.setNestedScrollingEnabled(false);
    }

    /**
     * Serves both the first load and pull-to-refresh, so both paths stop the progress bar and the
     * refresh spinner.
     */
    ArrayProvider apiCallback = new ArrayProvider(){
        @Override
        public void onError(String error) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            if(getActivity() != null) {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT);
            }

        }

        @Override
        public <T> T[] onSuccess(T obj) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

            JSONObject jsonObject = (JSONObject) obj;
            try {
                // getString returns each array as JSON text, which Gson then parses; a missing
                // "data" or key throws JSONException.
                Retailer[] retailers = new Gson().fromJson(jsonObject.getJSONObject("data").getString("retailers"), Retailer[].class);
                List<Retailer> flyerlist = Arrays.asList(retailers);

                BannerItem[] banners = new Gson().fromJson(jsonObject.getJSONObject("data").getString("banners"), BannerItem[].class);
                List<BannerItem> bannerlist = Arrays.asList(banners);

                OfferDetail[] trendings = new Gson().fromJson(jsonObject.getJSONObject("data").getString("trending"), OfferDetail[].class);
                List<OfferDetail> trendinglist = Arrays.asList(trendings);

                // All three lists are bound only after every parse succeeds, so a JSONException
                // leaves the previous content unchanged.
                setRetailers(flyerlist);
                setTrending(trendinglist);
                bannerPager.setAdapter(new BannerAdapter(bannerlist));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    };

    private void setClickListeners() {
      rightIcon.setOnClickListener(this);
      viewMoreText.setOnClickListener(this);
      middleIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_middle:
                BaseActivity.replaceWithBackStack(new FlyerSearchFragment());
                break;
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new WishlistFragment());
                break;
            case  R.id.tv_view_more:
                BaseActivity.replaceWithBackStack(new FlyerListFragment());
                break;
        }
    }

    /**
     * Makes one ImageView page per banner and loads its image with Glide; the click behaviour
     * depends on the banner's type.
     */
    public class BannerAdapter extends com.jude.rollviewpager.adapter.StaticPagerAdapter {
        private List<BannerItem> banners;

        public BannerAdapter(List<BannerItem> banners) {
            this.banners = banners;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());

            Glide.with(container.getContext())
                    .load(banners.get(position).getImg())
                    .into(imageView);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A type of "url" in any letter case opens the click URL with ACTION_VIEW;
                    // every other type opens FlyerSearchFragment with the banner's search text.
                    if (banners.get(position).getType().equalsIgnoreCase("url")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banners.get(position).getClickUrl()));
                        startActivity(intent);
                    }else {
                        Fragment fragment = new FlyerSearchFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("search", banners.get(position).getBannerSearch());
                        fragment.setArguments(bundle);

                        BaseActivity.replaceWithBackStack(fragment);
                    }
                }
            });

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

            return imageView;
        }

        @Override
        public int getCount() {
            // The page count follows the parsed banner list, so an empty array gives no pages.
            return banners.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after the first inflation, so the data is not requested again when the
        // user returns to this screen.
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_flyer, container, false);

            bindViews(rootView);
            trackScreen();
            setClickListeners();

            // Flyers are only loaded for the PK country setting
            if (!userSession.getCountry().equalsIgnoreCase("PK")) {
                // Outside PK the list content and both toolbar icons are hidden and the
                // placeholder is shown instead.
                refreshLayout.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                middleIcon.setVisibility(View.INVISIBLE);
            }else {
                loadData();
            }



            // The listener is attached in both country branches, but the refresh layout is hidden
            // outside PK.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });

            return rootView;
        } else {
            // Other screens take over the shared toolbar icons, so the configuration and listeners
            // are applied again on return.
            trackScreen();
            setClickListeners();

            return rootView;
        }

    }
}
