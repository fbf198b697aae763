/*
 * Walks the flyer and deal screens opened from MainActivity's drawer, for a signed-in user with
 * country "PK" and the local backend from TestSupport answering requests. Tests act through
 * helpers: drawer picks a menu item, while click and search act on views. Each of these ends in
 * settle, which runs the main looper for about 1.5 seconds of wall time so replies and their
 * posted work land. current reads the fragment in content_frame on every call, so checks follow
 * fragment replacements. row binds an off-screen row itself, and text flattens every TextView
 * under a view into one '|'-separated string for contains checks.
 */
package com.jallanex.hk.c.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.deals.filter.AllDealsFragment;
import com.jallanex.hk.c.deals.filter.DealDetailsFragment;
import com.jallanex.hk.c.deals.filter.DealFilterFragment;
import com.jallanex.hk.c.deals.list.DealDetailFragment;
import com.jallanex.hk.c.deals.list.FlyerDetailFragment;
import com.jallanex.hk.c.deals.list.FlyerListFragment;
import com.jallanex.hk.c.deals.list.FlyerSearchFragment;
import com.jallanex.hk.c.deals.list.FlyerWebViewFragment;
import com.jallanex.hk.c.deals.list.HomeFragment;
import com.jallanex.hk.c.deals.list.WishlistFragment;
import com.jallanex.hk.c.fragment.DealSearchFragment;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Jobs D1-D8: the deal and flyer screens reached from MainActivity's drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DealsJobsTest {

    /**
     * Both fields are reassigned in rotateAndGoBack, so helpers always reach the current activity
     * instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppPreferences prefs;

    @Before
    public void signedInInPakistan() throws Exception {
        TestSupport.startBackend();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        TestSupport.signIn("deals@example.com");
        // The country is set after sign-in and before MainActivity is built, so both landings
        // start in the Pakistan state. The placeholder test changes it afterwards.
        prefs.setCountry("PK");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the requests MainActivity makes at startup finish before any test navigates.
        settle();
    }

    @Test
    public void d1FlyerHomeShowsRetailersOffersAndABannerOpensItsSearch() {
        drawer(R.id.flyer);
        assertTrue(current() instanceof HomeFragment);
        assertEquals(4, list(R.id.rv_flyer).getAdapter().getItemCount());
        assertShows("Green Valley Mart", row(R.id.rv_flyer, 0));
        assertTrue(list(R.id.rv_flyer_deals).getAdapter().getItemCount() > 0);
        // find takes the first ViewPager anywhere under the home view. Tapping its first page must
        // open the flyer search with a prefilled query that finds 1 deal.
        ViewPager banners = find(current().getView(), ViewPager.class);
        click(banners.getChildAt(0));
        assertTrue(current() instanceof FlyerSearchFragment);
        assertTrue(((EditText) current().getView().findViewById(R.id.et_search)).length() > 0);
        assertShows("1 Deals found", current().getView());
    }

    @Test
    public void d2RetailerFlyersOpenTheFlyerPageWhoseBridgeOpensAnOffer() {
        drawer(R.id.flyer);
        // The first retailer row opens its flyer page. The first row there opens the web view,
        // whose loaded URL must contain "flyer_id=f".
        click(row(R.id.rv_flyer, 0));
        assertTrue(current() instanceof FlyerDetailFragment);
        assertShows("2 Flyer", current().getView());
        click(row(R.id.rv_flyer, 0));
        assertTrue(current() instanceof FlyerWebViewFragment);
        android.webkit.WebView web = current().getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("flyer_id=f"));
        // The registered JSInterface object is called directly with one offer's JSON, as the
        // page's script would call it. The app must then open DealDetailFragment showing that
        // offer's title.
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        ((FlyerWebViewFragment.JsBridge) bridge).doEchoTest("{\"id\":\"o1\",\"title\":\"Basmati Rice 5 kg\",\"original_price\":1450,\"sale_price\":1199,\"total_rating\":\"4.5\",\"total_views\":\"120\",\"flyer\":{\"id\":\"f1\",\"title\":\"Weekly\",\"expiry\":1900000000000},\"retailer\":{\"id\":\"r1\",\"title\":\"Green Valley Mart\"}}");
        settle();
        assertTrue(current() instanceof DealDetailFragment);
        assertShows("Basmati Rice 5 kg", current().getView());
    }

    @Test
    public void d3AllFlyerOffersSortByPriceAndSearch() {
        drawer(R.id.flyer);
        // View more opens the full offer list, which must already hold at least one page of 20.
        click(current().getView().findViewById(R.id.tv_view_more));
        assertTrue(current() instanceof FlyerListFragment);
        assertTrue(list(R.id.rv_flyer_deals).getAdapter().getItemCount() >= 20);
        click(current().getView().findViewById(R.id.btn_sort));
        // The sort item is fired through the menu of the popup that ShadowPopupMenu captured.
        // Ascending price must put Tomatoes first.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tv_price_asc, 0);
        settle();
        assertShows("Tomatoes", row(R.id.rv_flyer_deals, 0));
        // On this screen icon_right opens the flyer search. In d5, on the flyer home, the same
        // icon opens the wishlist.
        click(activity.findViewById(R.id.icon_right));
        assertTrue(current() instanceof FlyerSearchFragment);
        search("Mango");
        assertShows("1 Deals found", current().getView());
    }

    @Test
    public void d4OfferDetailAddsToTheWishlistAndShares() {
        drawer(R.id.flyer);
        click(row(R.id.rv_flyer_deals, 0));
        assertTrue(current() instanceof DealDetailFragment);
        TextView wishlist = current().getView().findViewById(R.id.btn_wishlist);
        click(wishlist);
        // Adding goes through a confirmation dialog whose btn_action confirms. The button label
        // then changes to the remove text.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_action));
        assertEquals("Remove from wishlist", wishlist.getText().toString());
        click(current().getView().findViewById(R.id.rl_share));
        // Sharing is checked through the Intent the activity started: an ACTION_SEND whose text
        // contains an apn= parameter with the app's package.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("apn=com.jallanex.hk.c"));
    }

    @Test
    public void d5WishlistShowsTheAddedOfferInItsTabs() throws Exception {
        // Adds offer o8 through DealRepository directly, so the wishlist is filled without tapping
        // through the detail screen.
        addToWishlist("o8");
        drawer(R.id.flyer);
        click(activity.findViewById(R.id.icon_right));
        assertTrue(current() instanceof WishlistFragment);
        assertShows("Mangoes 2 kg", current().getView());
        TabLayout tabs = current().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // The second tab's list needs a settle to rebind before its count is read.
        settle();
        assertEquals(0, list(R.id.rv_wishlist).getAdapter().getItemCount()); // its flyer has not expired
    }

    @Test
    public void d6DealsLandingShowsBothListsAfterTheOneTimeWalkthrough() {
        drawer(R.id.deal);
        assertTrue(current() instanceof DealDetailsFragment);
        assertTrue(list(R.id.rv_expire_deal).getAdapter().getItemCount() > 0);
        // While the walkthrough is unfinished, the popular list stays hidden.
        assertEquals(View.GONE, list(R.id.rv_popular_deal).getVisibility());
        for (int i = 0; i < 3; i++) {
            // each step of the walkthrough is closed by tapping its target, the first view of the dimmed layer
            ViewGroup content = activity.findViewById(android.R.id.content);
            click(((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0));
        }
        // Finishing all three steps stores the onboarding flag. Only then does the popular list
        // show, with a Views count on its first row.
        assertTrue(prefs.isOnboardDeal());
        assertEquals(View.VISIBLE, list(R.id.rv_popular_deal).getVisibility());
        assertShows("Views", row(R.id.rv_popular_deal, 0));
    }

    @Test
    public void d7AllDealsStartAtTheFirstPageAndSortByPrice() {
        // Marking onboarding as done skips the walkthrough that d6 taps through, so no overlay
        // covers the landing.
        prefs.setOnboardDeal(true);
        drawer(R.id.deal);
        click(current().getView().findViewById(R.id.tv_view_all_popular));
        assertTrue(current() instanceof AllDealsFragment);
        assertTrue(list(R.id.rv_deals).getAdapter().getItemCount() >= 20);
        click(current().getView().findViewById(R.id.btn_sort));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tv_price_asc, 0);
        settle();
        // After sorting by ascending price, the first deal must be Ice Cream 2 for 1.
        assertShows("Ice Cream 2 for 1", row(R.id.rv_deals, 0));
    }

    @Test
    public void d8DealSearchFindsDealsAndListsTheSearchAsRecent() {
        prefs.setOnboardDeal(true);
        drawer(R.id.deal);
        // icon_middle opens DealSearchFragment. After popping the back stack, opening it again
        // must list the earlier query, in lower case, as a recent search.
        click(activity.findViewById(R.id.icon_middle));
        assertTrue(current() instanceof DealSearchFragment);
        search("Pizza");
        assertShows("1 Deals found", current().getView());
        assertShows("Buy 1 Get 1 Pizza", current().getView());
        activity.getSupportFragmentManager().popBackStack();
        click(activity.findViewById(R.id.icon_middle));
        assertTrue(current().getView().findViewById(R.id.ll_recent_result).isShown());
        assertShows("pizza", row(R.id.rv_recent_search, 0));
        // Tapping the recent query runs that search again into rv_deals.
        click(row(R.id.rv_recent_search, 0));
        assertShows("Buy 1 Get 1 Pizza", list(R.id.rv_deals));
    }


    // ---- rules the jobs rest on ----

    @Test
    public void outsidePakistanBothLandingsShowOnlyThePlaceholder() {
        // Set after the activity is built. Each landing opened from the drawer afterwards must
        // show only the placeholder, with the pull-to-refresh layout gone.
        prefs.setCountry("IN");
        for (int item : new int[]{R.id.flyer, R.id.deal}) {
            drawer(item);
            assertEquals(View.VISIBLE, current().getView().findViewById(R.id.rl_placeholder).getVisibility());
            assertEquals(View.GONE, current().getView().findViewById(R.id.pull_down_refresh).getVisibility());
        }
    }

    @Test
    public void allDealsPageOnToTheRestAndFilterByBrandAndAmount() {
        prefs.setOnboardDeal(true);
        drawer(R.id.deal);
        click(current().getView().findViewById(R.id.tv_view_all_ending));
        RecyclerView deals = list(R.id.rv_deals);
        assertEquals(21, deals.getAdapter().getItemCount()); // a page of 20 and the loading row
        // Scrolling so that the loading row at position 20 comes into view is what requests the
        // next page.
        deals.scrollToPosition(20);
        settle();
        assertEquals(22, deals.getAdapter().getItemCount()); // the other 2 deals of the stand-in's 22, no loading row after a short page

        // The first filter pass sets a 30 discount and an amount range whose from value (5000) is
        // above its to value (1000).
        click(current().getView().findViewById(R.id.ll_filter));
        ((SeekBar) current().getView().findViewById(R.id.seekbar)).setProgress(30); // the discount, shown on the thumb
        ((EditText) current().getView().findViewById(R.id.et_amount_from)).setText("5000");
        ((EditText) current().getView().findViewById(R.id.et_amount_to)).setText("1000");
        // Apply is followed by a single idle instead of settle. The message is searched across the
        // activity's content view rather than inside the fragment.
        current().getView().findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows("must be greater", activity.findViewById(android.R.id.content));
        assertTrue(current() instanceof DealFilterFragment); // an invalid range is not applied
        // Pops the filter so the second pass starts again from the deal list.
        activity.getSupportFragmentManager().popBackStack();
        settle();

        click(current().getView().findViewById(R.id.ll_filter));
        // The brand picker lists brands in rv_bank. Typing Savour and settling leaves Savour Grill
        // at row 0, which then shows on the filter screen.
        click(current().getView().findViewById(R.id.tv_brand_name));
        ((EditText) current().getView().findViewById(R.id.et_search)).setText("Savour");
        settle();
        click(row(R.id.rv_bank, 0));
        assertShows("Savour Grill", current().getView());
        ((EditText) current().getView().findViewById(R.id.et_amount_from)).setText("1000");
        ((EditText) current().getView().findViewById(R.id.et_amount_to)).setText("3500");
        // With brand Savour Grill and the range 1000 to 3500, exactly one deal is expected.
        click(current().getView().findViewById(R.id.btn_apply));
        assertEquals(1, list(R.id.rv_deals).getAdapter().getItemCount()); // Family Meal Deal alone, no loading row
        assertShows("Family Meal Deal", row(R.id.rv_deals, 0));
    }

    @Test
    public void flyerSearchNeedsThreeLettersAndAnEmptyQueryShowsLikedOffers() {
        drawer(R.id.flyer);
        click(row(R.id.rv_flyer_deals, 0)); // the most viewed offer, Smart Watch
        // Liking this offer is what later fills the result of the empty query.
        click(current().getView().findViewById(R.id.iv_like));
        activity.getSupportFragmentManager().popBackStack();
        settle();
        click(activity.findViewById(R.id.icon_middle));
        TextView title = current().getView().findViewById(R.id.tv_title);
        CharSequence before = title.getText();
        // Queries under three letters are ignored, so "ab" leaves the title unchanged. "zzzz" runs
        // and finds 0 deals. An empty query switches to the liked offers under their own title.
        search("ab");
        assertEquals(before, title.getText());
        search("zzzz");
        assertEquals("0 Deals found", title.getText().toString());
        search("");
        assertEquals("Recently liked Deal", title.getText().toString());
        // rows binds every row, so the liked Smart Watch is found even when it is not laid out.
        assertShows("Smart Watch", rows(R.id.rv_deals));
    }

    @Test
    public void flyerOffersFilterByCategoryAndAmount() {
        drawer(R.id.flyer);
        click(current().getView().findViewById(R.id.tv_view_more));
        click(current().getView().findViewById(R.id.ll_filter));
        click(current().getView().findViewById(R.id.tv_deal_category));
        // rowWith picks the category by its text rather than by position.
        click(rowWith(R.id.rv_bank, "Fruit & Vegetables"));
        assertShows("Fruit & Vegetables", current().getView());
        ((EditText) current().getView().findViewById(R.id.et_amount_from)).setText("150");
        ((EditText) current().getView().findViewById(R.id.et_amount_to)).setText("400");
        click(current().getView().findViewById(R.id.btn_apply));
        assertEquals(2, list(R.id.rv_flyer_deals).getAdapter().getItemCount()); // no loading row after a short page
        // Only Apples and Bananas may show. The other named offers must all be excluded by the
        // category or by the 150 to 400 range.
        String shown = rows(R.id.rv_flyer_deals);
        assertTrue(shown, shown.contains("Apples") && shown.contains("Bananas"));
        assertTrue(shown, !shown.contains("Tomatoes") && !shown.contains("Mangoes") && !shown.contains("Yogurt")
                && !shown.contains("Sugar"));
    }

    @Test
    public void filtersRebuiltAfterARotationInTheirPickerCloseOnApply() {
        // Opens the retailer picker from the flyer filter, recreates inside it, goes back to the
        // restored filter and applies, which must return to the flyer list. The same is then done
        // with the deal filter's brand picker.
        drawer(R.id.flyer);
        click(current().getView().findViewById(R.id.tv_view_more));
        click(current().getView().findViewById(R.id.ll_filter));
        click(current().getView().findViewById(R.id.tv_retailer));
        rotateAndGoBack();
        click(current().getView().findViewById(R.id.btn_apply));
        assertTrue(current() instanceof FlyerListFragment);

        prefs.setOnboardDeal(true);
        drawer(R.id.deal);
        click(current().getView().findViewById(R.id.tv_view_all_ending));
        click(current().getView().findViewById(R.id.ll_filter));
        click(current().getView().findViewById(R.id.tv_brand_name));
        rotateAndGoBack();
        click(current().getView().findViewById(R.id.btn_apply));
        assertTrue(current() instanceof AllDealsFragment);
    }

    // ---- helpers ----

    /** The system rebuilds the activity and its fragments through their no-argument constructors; back then shows the filter again. */
    private void rotateAndGoBack() {
        // The restored fragments belong to the new activity, so activity is reassigned before
        // settling and pressing back.
        controller.recreate();
        activity = controller.get();
        settle();
        activity.onBackPressed();
        settle();
    }

    /**
     * Calls the repository directly with null as its second argument. done[0] holds "ok" on
     * success or the error message, so a failure shows that message in the assert.
     */
    private void addToWishlist(String offerId) throws Exception {
        drawer(R.id.flyer);
        // A one-slot array lets the anonymous callback store a result that is read after settle.
        Object[] done = {null};
        new com.jallanex.hk.c.repository.DealRepository(activity, null).submitDealCase(offerId, "add", new com.jallanex.hk.c.callback.ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T data) {
                done[0] = "ok";
                return null;
            }

            @Override
            public void onError(String message) {
                done[0] = message;
            }
        });
        // The reply arrives off the main thread, so the callback has only run after settling.
        settle();
        assertEquals("ok", done[0]);
    }

    private static void assertShows(String expected, View view) {
        assertShows(expected, text(view));
    }

    private static void assertShows(String expected, String shown) {
        assertTrue(expected + " not in " + shown, shown.contains(expected));
    }

    /**
     * Calls onNavigationItemSelected with the menu item directly instead of opening the drawer and
     * tapping.
     */
    private void drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        settle();
    }

    private void search(String query) {
        EditText input = current().getView().findViewById(R.id.et_search);
        input.setText(query);
        // Firing IME_ACTION_SEARCH through onEditorAction runs the search the way the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /**
     * Looked up on every call, so it reflects the latest fragment placed in content_frame.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Searches only the current fragment's view, so ids that live in the activity or in other
     * fragments return null.
     */
    private RecyclerView list(int id) {
        return current().getView().findViewById(id);
    }

    /** The row view the list shows at a position, bound by its adapter. */
    @SuppressWarnings("unchecked")
    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        // Returns null when the row is not laid out. A holder is then created and bound straight
        // from the adapter, detached from the list, which is enough to read its text or click it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** The texts of every row of a list. */
    private String rows(int listId) {
        StringBuilder out = new StringBuilder();
        // Rows are joined with no separator between them other than the '|' after each TextView.
        for (int i = 0; i < list(listId).getAdapter().getItemCount(); i++) {
            out.append(text(row(listId, i)));
        }
        return out.toString();
    }

    private View rowWith(int listId, String shown) {
        for (int i = 0; i < list(listId).getAdapter().getItemCount(); i++) {
            if (text(row(listId, i)).contains(shown)) {
                return row(listId, i);
            }
        }
        // The failure lists every row's text, so the message shows what the list held.
        throw new AssertionError(shown + " not in " + rows(listId));
    }

    private void click(View view) {
        // Every click is followed by settle, so the replies and fragment changes it causes are in
        // place before the next step.
        view.performClick();
        settle();
    }

    /**
     * Searches depth first and returns the first match in child order, or null when there is none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text under a view, rows of lists included. */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their texts are included. The trailing
            // '|' keeps neighbouring texts from running together.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Lets the stand-in's replies arrive and the main thread run what they post. */
    private static void settle() {
        // Always runs for the full 1.5 seconds of wall time with no early exit. Each round moves
        // the simulated clock on by 100 ms, so simulated time can pass well beyond 1.5 seconds
        // when rounds are quick.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
    }
}
