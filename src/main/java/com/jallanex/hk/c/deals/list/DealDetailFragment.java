/*
 * Shows one offer decoded from the JSON "deal" argument: it fills the detail views, loads related
 * offers into a horizontal list and handles the toolbar and detail actions (wishlist, like, dial,
 * map search, reminder, share). The fields deal, loader and wishlistAction are shared by the click
 * handlers and the three ArrayProvider callbacks, which update the views when DealRepository
 * answers. Setup order matters: the argument is read before anything uses deal, views are bound
 * before populateDeal, and loadSimilarDeals creates the loader before any click can reach
 * toggleLike or onAction. The inflated view is cached, so a second onCreateView only restores the
 * shared toolbar.
 */
package com.jallanex.hk.c.deals.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.adapter.DealAdapter2;
import com.jallanex.hk.c.fragment2.AddReminderFragment;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.c.repository.DealRepository;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for one offer, passed as JSON in the "deal" argument. It implements VoidCallback
 * so that the wishlist confirmation dialog can call onAction.
 */
public class DealDetailFragment extends BaseFragment implements  View.OnClickListener, VoidCallback {

    /**
     * Its constructor callback is dealsCallback; the later like and wishlist requests pass
     * likeCallback or wishlistCallback explicitly instead.
     */
    private DealRepository loader;
    private RecyclerView dealsList;
    /**
     * Null when the fragment has no arguments; populateDeal, loadSimilarDeals and the click
     * handlers dereference it without a check, so the argument has to be present.
     */
    private OfferDetail deal;
    private ImageView dealImage, rightIcon, likeIcon;
    private TextView dealName, dealViews, dealExpiry, price,  discountPrice, dealCount, wishlistButton,
            flyerName, flyerDate, flyerAddress, flyerTitle, directionText, contactText, titleText;
    private ImageView flyerImage;
    private RatingBar ratingBar;
    private RelativeLayout reminderLayout, shareLayout;
    private View rootView;
    /**
     * Either "add" or "delete". It is sent unchanged to submitDealCase, set to "delete" by
     * populateDeal for offers already in the wishlist, and flipped by wishlistCallback after each
     * successful request.
     */
    private String wishlistAction = "add";
    /**
     * Created in onAction and dismissed by wishlistCallback on both success and error.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the related offers requested in loadSimilarDeals; errors are ignored, so the list
     * simply stays empty.
     */
    ArrayProvider dealsCallback = new ArrayProvider(){
        @Override
        public void onError(String error) {
        }

        @Override
        public <T> T[] onSuccess(T obj) {
            // Unchecked cast: this relies on loadDealOffers delivering a List of OfferDetail.
            List<OfferDetail> list = (List<OfferDetail>) obj;
            showDeals(list);

            return null;
        }
    };

    /**
     * The dialog text follows wishlistAction. Confirming calls back into onAction, since this
     * fragment is passed as the callback.
     */
    private void showWishlistDialog() {
        // The comparison ignores case, and any value other than "add" gets the removal wording.
        if(wishlistAction.equalsIgnoreCase("add") ) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "Add to wishlist?");
            bundle.putString("desc", "This will add the following offer to your wishlist. From there you can track this offer to purchase later");
            bundle.putString("action", "ADD OFFER");

            OneButtonDialog dialog = new OneButtonDialog(this);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "");
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("title", "Remove from wishlist?");
            bundle.putString("desc", "This will remove the following offer to your wishlist. From there you can track this offer to purchase later");
            bundle.putString("action", "REMOVE OFFER");

            OneButtonDialog dialog = new OneButtonDialog(this);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "");
        }
    }

    private void readDealArgument() {
        if (getArguments() != null) {
            // Gson maps the JSON text onto OfferDetail; without arguments deal keeps its previous
            // value.
            deal = new Gson().fromJson(getArguments().getString("deal",""), OfferDetail.class);
        }
    }

    /**
     * This also creates the loader that toggleLike and onAction reuse. It therefore has to
     * run before the click listeners are attached.
     */
    private void loadSimilarDeals() {
        loader  = new DealRepository(getActivity(), dealsCallback);
        // The offer id selects the related offers; the result arrives in dealsCallback, which
        // passes it to showDeals.
        loader.loadDealOffers(deal.getId());
    }

    private TextView toolbarTitle;

    private void bindViews(View view) {
        dealsList = view.findViewById(R.id.rv_deals);
        dealImage = view.findViewById(R.id.iv_deal_image);
        dealName = view.findViewById(R.id.tv_deal_name);
        dealViews = view.findViewById(R.id.tv_deal_views);
        dealExpiry = view.findViewById(R.id.tv_deal_expiry);
        discountPrice = view.findViewById(R.id.tv_deal_discount_price);
        price = view.findViewById(R.id.tv_deal_price);
        ratingBar = view.findViewById(R.id.rating_bar);
        dealCount = view.findViewById(R.id.tv_deal_count);
        wishlistButton = view.findViewById(R.id.btn_wishlist);
        reminderLayout = view.findViewById(R.id.rl_reminder);
        shareLayout = view.findViewById(R.id.rl_share);
        flyerImage = view.findViewById(R.id.iv_flyer_image);
        flyerName = view.findViewById(R.id.tv_flyer_name);
        flyerDate= view.findViewById(R.id.tv_flyer_date);
        flyerTitle= view.findViewById(R.id.tv_flyer_title);
        flyerAddress= view.findViewById(R.id.tv_flyer_address);
        directionText = view.findViewById(R.id.tv_direction);
        contactText = view.findViewById(R.id.tv_contact);
        titleText = view.findViewById(R.id.tv_title_1);
        likeIcon = view.findViewById(R.id.iv_like);

        // These two views come from the activity, not from this layout, so the toolbar is shared
        // with other screens and its listener and title have to be set again by whichever screen
        // is showing.
        rightIcon = getActivity().findViewById(R.id.icon_right);
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
    }

    private void toggleLike() {
        // The whole offer is sent each time. No like state is kept here, so each tap sends another
        // request.
        loader.sendOfferAction(deal, likeCallback);
    }

    ArrayProvider likeCallback = new ArrayProvider(){
        @Override
        public void onError(String error) {
        }

        @Override
        public <T> T[] onSuccess(T obj) {
           // Success only tints the icon red; nothing in this class clears the tint.
           likeIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

            return null;
        }
    };

    private void populateDeal() {
        dealName.setText(deal.getTitle());
        // Prices are cut to whole units by intValue before formatting, e.g. 199.99 becomes 199.
        price.setText(AppUtils.formatAmountWithRs(deal.getOriginalPrice().intValue(),0, true));
        discountPrice.setText(AppUtils.formatAmountWithRs(deal.getSalePrice().intValue(), 0, true));
        Glide.with(getActivity()).load(deal.getImage()).into(dealImage);
        // The text has no spaces added, so 120 views reads ".120Views".
        dealViews.setText("." + deal.getTotalViews() + "Views");
        // The rating string is shown as is here, and the same string is parsed for the rating bar
        // below.
        dealCount.setText(deal.getTotalRating());

        flyerName.setText(deal.getFlyer().getTitle());
        flyerAddress.setText(deal.getRetailer().getAddress());
        Glide.with(getActivity()).load(deal.getRetailer().getImage()).into(flyerImage);
        // Float.parseFloat throws NumberFormatException for a non-numeric rating and
        // NullPointerException for a null one.
        ratingBar.setRating(Float.parseFloat(deal.getTotalRating()));

        flyerTitle.setText(deal.getRetailer().getTitle());
        titleText.setText(deal.getRetailer().getTitle());
        toolbarTitle.setText(deal.getTitle());
        flyerDate.setVisibility(View.GONE);

        Date expiry = new Date(deal.getFlyer().getExpiry());
        dealExpiry.setText(String.format("Valid until :%s", AppUtils.formatDateDisplay(AppUtils.formatDate(new Date(deal.getFlyer().getExpiry())))));

        // This must run after the "Valid until" text is set: a past expiry overwrites that text
        // with a red "Expired".
        if(expiry.before(AppUtils.getCurrentDate())) {
            dealExpiry.setText("Expired");
            dealExpiry.setTextColor(Color.RED);
        }

        // Only offers already in the wishlist change the button; others keep the layout's look and
        // the default "add" action.
        if(deal.isInWishlist()) {
            AppUtils.tintTextView(wishlistButton, Color.RED);
            wishlistButton.setText("Remove from wishlist");
            wishlistAction = "delete";
        }

    }

    private void setClickListeners() {
        contactText.setOnClickListener(this);
        directionText.setOnClickListener(this);
        wishlistButton.setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        likeIcon.setOnClickListener(this);
        // rightIcon belongs to the activity toolbar, and setOnClickListener replaces the previous
        // screen's listener, so this fragment now handles it.
        rightIcon.setOnClickListener(this);
    }

    private void showDeals(List<OfferDetail> offers) {
        // A new horizontal layout manager and adapter are set on every call, replacing any earlier
        // list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dealsList.setLayoutManager(linearLayoutManager);
        dealsList.setAdapter(new DealAdapter2(getActivity(), offers));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_left:
                 getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new WishlistFragment());
                break;
            case R.id.btn_wishlist:
                showWishlistDialog();
                break;
            case R.id.iv_like:
                toggleLike();
                break;
            case R.id.tv_contact:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + deal.getRetailer().getPhone()));
                startActivity(dialIntent);
                break;
            case R.id.tv_direction:
                // Uri.encode escapes the address for the query, e.g. "12 Main St" becomes
                // "12%20Main%20St".
                String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(deal.getRetailer().getAddress());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                break;
            case R.id.rl_reminder:
                Fragment fragment = new AddReminderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", deal.getTitle());
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;
            case R.id.rl_share:
                // Build a shareable link for the app
                com.google.firebase.dynamiclinks.DynamicLink.Builder builder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();
                builder.setLink(Uri.parse("https://www.company.example/"));
                builder.setDomainUriPrefix("links.company.example");
                builder.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build());
                builder.setIosParameters(new com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder("com.jallanex.hk.c.i").build());

                // buildDynamicLink assembles the long link on the device; no shortening request is
                // made.
                Uri dynamicLink = builder.buildDynamicLink().getUri();
                URL shrotenedUrl = null;
                try {
                    shrotenedUrl = new URL(dynamicLink.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String decodedURL = "";
                try {
                    // Percent-escapes in the link text are decoded before sharing; if decoding
                    // fails, the shared text stays empty.
                    decodedURL = URLDecoder.decode(dynamicLink.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //create our sharing intent
                Intent shareIntent = new Intent();
                // ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, decodedURL);
                shareIntent.setType("text/plain");
                this.startActivity(shareIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the submitDealCase result; an error leaves wishlistAction and the button unchanged,
     * so the user can retry the same action.
     */
    ArrayProvider wishlistCallback = new ArrayProvider() {
        @Override
        public void onError(String error) {
            progressDialog.dismiss();
            if(getActivity() != null) {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public <T> T[] onSuccess(T obj) {
            progressDialog.dismiss();
            // The branch follows the action that just succeeded: after an "add" the button offers
            // removal, and after a "delete" it offers adding again.
            if (wishlistAction.equalsIgnoreCase("add")) {
                AppUtils.tintTextView(wishlistButton, Color.RED);
                wishlistButton.setText("Remove from wishlist");
                wishlistAction = "delete";
            } else {
                AppUtils.tintTextView(wishlistButton, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                wishlistButton.setText("Add to wishlist");
                wishlistAction = "add";
            }

            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and kept, so coming back from the back stack skips the reload
        // and keeps the current list and wishlist state.
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_flyer_deals, container, false);
            readDealArgument();
            bindViews(rootView);
            // The screen code passed here is the same one used in the cached branch below.
            ToolbarHelper.configure(getActivity(), "scr89");
            populateDeal();
            // It has to come before setClickListeners so that loader exists by the time like or
            // wishlist can be tapped.
            loadSimilarDeals();
            setClickListeners();

            return rootView;
        } else {
            ToolbarHelper.configure(getActivity(), "scr89");
            // The shared toolbar title may have been changed by another screen, so the offer title
            // is set again.
            toolbarTitle.setText(deal.getTitle());
            return rootView;
        }
    }

    @Override
    public void onAction() {
        // The dialog blocks the screen until wishlistCallback dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Adding to wishlist");
        // The current wishlistAction tells the repository whether to add or delete this offer id.
        loader.submitDealCase(deal.getId(), wishlistAction, wishlistCallback);
    }
}
