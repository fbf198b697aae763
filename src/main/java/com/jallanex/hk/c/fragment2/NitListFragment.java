/*
 * Fetches a partner's plans from the backend and lists them. onCreateView binds views, reads the
 * partner id and title, shows the progress bar and creates a BackendSync client, and then loadNits
 * requests the data using the id as an int. Each entry of the response's data array becomes an
 * InvestmentPlan whose attributes carry a title, content and, in the subtitle field, BASE_URL
 * joined with the logo path. showNits hides the progress bar and attaches a new adapter over the
 * collected list.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.NitAdapter;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.i.investment.InvAttributes;
import com.jallanex.hk.c.i.investment.InvestmentPlan;
import com.jallanex.hk.c.repository.BackendSync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NitListFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    TabLayout tabLayout;
    RecyclerView nitList;
    ProgressBar progressBar;

    public BackendSync apiClient;
    Long partnerId;
    /**
     * Cleared at the start of each loadNits, so repeated loads do not duplicate entries.
     */
    List<InvestmentPlan> nitItems = new ArrayList<>();

    public void loadNits() {
        nitItems.clear();
        apiClient.fetchPartnerLogo(new ArrayProvider() {
            @Override
            public void onError(String error) {
                // On error the progress bar is hidden but no adapter is set, so the list keeps
                // whatever it showed before.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public <T> T[] onSuccess(T response) {
                try {
                    JSONObject responseJson = (JSONObject) response;
                    // Expected shape: data[] with id and attributes.Title, Content and
                    // logo.data.attributes.url. Any missing key throws into the catch below, which
                    // ends the loop and shows the plans read so far.
                    if (responseJson.getJSONArray("data") != null) {
                        for (int a = 0; a < responseJson.getJSONArray("data").length(); a++) {
                            // Each element is reparsed from its string form into a fresh
                            // JSONObject before its fields are read.
                            JSONObject jsonObject = new JSONObject(responseJson.getJSONArray("data").get(a).toString());

                            InvestmentPlan item = new InvestmentPlan();
                            item.setId(jsonObject.getInt("id"));
                            JSONObject attributeObj = new JSONObject(jsonObject.getJSONObject("attributes").toString());
                            JSONObject logoObj = new JSONObject(attributeObj.getJSONObject("logo").toString());
                            JSONObject dataObj = new JSONObject(logoObj.getJSONObject("data").toString());
                            JSONObject urlObject = new JSONObject(dataObj.getJSONObject("attributes").toString());
                            Log.d("formatOBJ", urlObject.get("url").toString());

                            InvAttributes attributes = new InvAttributes();
                            attributes.setTitle(attributeObj.getString("Title"));
                            attributes.setContent(attributeObj.getString("Content"));
                            // The logo path goes into the subtitle field with BASE_URL in front.
                            // For example, a url of /uploads/a.png becomes BASE_URL followed by
                            // /uploads/a.png.
                            attributes.setSubtitle(AppConstants.BASE_URL + urlObject.get("url").toString());

                            item.setAttributes(attributes);

                            nitItems.add(item);
                        }
                    }
                    showNits();

                } catch (Exception e) {
                    Log.d("NIT", "ERROR :" + e.toString());
                    showNits();
                }

                return null;
            }
        }, partnerId.intValue());
    }

    public void readArgumentsAndShow() {
        ToolbarHelper.configure(getActivity(), "scr95");
        tabLayout.setVisibility(View.GONE);
        // partnerId defaults to 0 and is later narrowed with intValue for the request. getArguments
        // must be non-null here.
        partnerId = getArguments().getLong("partnerResponse_id", 0L);
        String title = getArguments().getString("partnerResponse_title", "");
        ToolbarHelper.setTitle(title);

        Log.d("NITFrag", "id : " + partnerId);
        progressBar.setVisibility(View.VISIBLE);
        apiClient = new BackendSync();
    }

    public void bindViews(View view) {
        nitList = view.findViewById(R.id.rv_nit_list);
        // The tab bar belongs to the activity's layout, so it is found on the activity and not in
        // this fragment's view.
        tabLayout = getActivity().findViewById(R.id.tab_layout);
        progressBar = view.findViewById(R.id.progress_circle);
    }


    public void showNits() {
        // Skips the update when the fragment has no activity, for example if the response arrives
        // after the fragment has been detached.
        if (getActivity() != null) {
            progressBar.setVisibility(View.GONE);
            NitAdapter adapter = new NitAdapter(getContext(), nitItems);
            nitList.setLayoutManager(new LinearLayoutManager(getContext()));
            nitList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nit, container, false);
        bindViews(rootView);
        // Must run before loadNits, since it sets partnerId and creates apiClient.
        readArgumentsAndShow();
        loadNits();
        return rootView;
    }
}
