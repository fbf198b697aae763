/*
 * Shows a flyer as a web page inside a WebView and lets the page open a deal's detail screen
 * through a JavaScript bridge. The flyer id and name come from arguments, and the name goes to the
 * activity's toolbar title. The page URL carries the stored user's branch id and the flyer id. The
 * view is inflated and the page loaded only on the first onCreateView; later calls reuse it and
 * just reset the toolbar.
 */
package com.jallanex.hk.c.deals.list;

import com.jallanex.hk.c.app.AppConfig;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;

public class FlyerWebViewFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private AppPreferences sessionHelper;
    private String flyerId;
    private TextView toolbarTitle;
    private String flyerName;
    private View rootView;

    private void readArguments() {
        if (getArguments() != null) {
            flyerId = getArguments().getString("id", "");
            flyerName = getArguments().getString("name", "");
        }
    }

    /**
     * Must run before loadMapUrl, which reads the user details through sessionHelper.
     */
    private void setupToolbar() {
        sessionHelper = new AppPreferences(getActivity());
        toolbarTitle.setText(flyerName);
    }

    private void bindViews(View view) {
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progressBar);
        // The title view belongs to the activity's toolbar, not this layout, so it is looked up
        // through getActivity().
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
    }

    private void loadMapUrl() {
        String userId = sessionHelper.getUserDetails().get("branch_id");
        // Query parameters are consumer_id (the stored "branch_id"), device_type fixed to Android,
        // and flyer_id from the arguments.
        String url = AppConfig.FLYER_MAP_URL + "?consumer_id=" + userId + "&device_type=Android&flyer_id=" + flyerId;
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new FlyerWebViewClient());
        webView.loadUrl(url);
    }

    private class FlyerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed to page scripts under the name "JSInterface". doEchoTest takes the deal content
     * string and pushes DealDetailFragment with it under the "deal" argument.
     */
    public class JsBridge {
        public JsBridge(WebView webView) {
        }

        @JavascriptInterface
        public void doEchoTest(String content) {
            Fragment fragment = new DealDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("deal", content.toString());
            fragment.setArguments(bundle);
            BaseActivity.replaceWithBackStack(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing rootView on later calls keeps the loaded page and its state instead of loading
        // the URL again.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_flyer_web_view, container, false);
            readArguments();
            bindViews(rootView);
            ToolbarHelper.configure(getActivity(), "scr88");
            setupToolbar();
            loadMapUrl();
            webView.addJavascriptInterface(new JsBridge(webView), "JSInterface");
        } else {
            ToolbarHelper.configure(getActivity(), "scr88");
            setupToolbar();
        }
        return rootView;
    }
}
