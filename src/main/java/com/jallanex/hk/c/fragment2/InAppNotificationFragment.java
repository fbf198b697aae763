/*
 * Shows one in-app notification, parsed from the JSON "data" argument into a map, and lets the
 * user act on it or dismiss it. onCreateView loads the map, binds the views, shows the
 * "image_link", "title" and "body" entries where they are non-empty, and wires the buttons. The
 * close icon and finish button only pop the screen. "Go Now" pops it, navigates by the
 * "action_type" entry, and then reports the map through BackendSync.postTopic even if navigation
 * threw. notificationData is the one state that display, navigation and reporting share.
 */
package com.jallanex.hk.c.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.BackendSync;

import java.util.Calendar;
import java.util.HashMap;

public class InAppNotificationFragment extends BaseFragment implements View.OnClickListener {

    private TextView nextButton;
    private TextView finishButton;
    private ImageView imageView;
    private HashMap<String, String> notificationData;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView messageView;

    public InAppNotificationFragment() {

    }

    /**
     * Expects notificationData and its "action_type" entry to be present. Codes match in any case.
     * c0 and c1 open the same dashboard, c2 starts TransactionActivity for a payment with request
     * code 100, c8 opens the budgets, and any unlisted code navigates nowhere.
     */
    private void navigateByActionType() {
        // Each branch reads "action_type" again; a missing entry throws NullPointerException,
        // which the try block in onClick catches and prints.
        if (notificationData.get("action_type").equalsIgnoreCase("c0")) {
            BaseActivity.replaceFragment(new PfmDashboardFragment());
        } else if (notificationData.get("action_type").equalsIgnoreCase("c1")) {
            BaseActivity.replaceFragment(new PfmDashboardFragment());
        } else if (notificationData.get("action_type").equalsIgnoreCase("c2")) {
            // c2 passes transaction_type 1 and use_case "pay" as intent extras.
            Intent intent = new Intent(getActivity(), TransactionActivity.class);
            intent.putExtra("transaction_type", 1);
            intent.putExtra("use_case", "pay");
            startActivityForResult(intent, 100);
        } else if (notificationData.get("action_type").equalsIgnoreCase("c3")) {
            // c0, c1 and c3 replace the screen without adding to the back stack; c4 to c8 add to
            // it. c5 uses the variant that commits while allowing state loss.
            BaseActivity.replaceFragment(new ChartFragment());
        } else if (notificationData.get("action_type").equalsIgnoreCase("c4")) {
            BaseActivity.replaceWithBackStack(new SavingFragment());
        } else if (notificationData.get("action_type").equalsIgnoreCase("c5")) {
            Bundle bundle = new Bundle();
            // AddCategoryFragment reads the expense flag as a long, so 1 is stored with putLong.
            long expense = 1;
            bundle.putLong("is_expense", expense);
            AddCategoryFragment categoryFragment = new AddCategoryFragment();
            categoryFragment.setArguments(bundle);
            BaseActivity.replaceWithBackStackCommitAllowingState(categoryFragment);

        } else if (notificationData.get("action_type").equalsIgnoreCase("c6")) {
            Bundle bundle = new Bundle();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // AddBudgetFragment takes a 1-based month; Calendar.MONTH is zero-based.
            bundle.putString("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
            bundle.putString("year", String.valueOf(year));
            AddBudgetFragment fragment = new AddBudgetFragment();
            fragment.setArguments(bundle);
            BaseActivity.replaceWithBackStack(fragment);
        } else if (notificationData.get("action_type").equalsIgnoreCase("c7")) {
            BaseActivity.replaceWithBackStack(new AddSavingFragment());
        } else if (notificationData.get("action_type").equalsIgnoreCase("c8")) {
            BaseActivity.replaceWithBackStack(new BudgetFragment());
        }
    }

    /**
     * Without arguments notificationData stays null; populateContent skips filling the content in
     * that case.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            Gson gson = new Gson();
            String data = getArguments().getString("data");
            notificationData = gson.fromJson(data, HashMap.class);
        }
    }

    /**
     * Sets the shared toolbar with the key "scr56". Each of image, title and body is set only when
     * its entry is non-null and non-empty, otherwise the layout default stays. Title and body are
     * rendered as HTML, and the button always reads "Go Now".
     */
    private void populateContent() {
        ToolbarHelper.configure(getActivity(), "scr56");
        if(notificationData != null) {
            if (notificationData.get("image_link") != null && !notificationData.get("image_link").isEmpty()) {
                Glide.with(getActivity())
                        .load(notificationData.get("image_link"))
                        .into(imageView);
            }

            if (notificationData.get("title") != null && !notificationData.get("title").isEmpty()) {
                titleView.setText(Html.fromHtml(notificationData.get("title")));
            }
            if (notificationData.get("body") != null && !notificationData.get("body").isEmpty()) {
                messageView.setText(Html.fromHtml(notificationData.get("body")));
            }
        }
        nextButton.setText("Go Now");
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        nextButton = view.findViewById(R.id.tv_next);
        // The close icon lives in the activity's toolbar, not in this fragment's layout.
        closeIcon = getActivity().findViewById(R.id.icon_right);
        TextView title = getActivity().findViewById(R.id.toolbar_title);
        imageView = view.findViewById(R.id.iv_image);
        finishButton = view.findViewById(R.id.btn_finish);
    }

    private void setClickListeners() {
        nextButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_app_notification, container, false);

        loadArguments();
        bindViews(view);
        populateContent();
        setClickListeners();
        // Makes a body longer than the view scroll inside the TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close icon and finish button share one action: dismiss without navigating or
            // reporting.
            case R.id.icon_right:
            case R.id.btn_finish:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_next:
                try {

                    // Pops this screen before navigating; any failure in either step is only
                    // printed, and the code after the try block still runs.
                    getActivity().getSupportFragmentManager().popBackStack();
                    navigateByActionType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends the whole notification map on every "Go Now" press, whichever action_type
                // it held.
                AppPreferences appPreferences = new AppPreferences(getActivity());
                BackendSync.postTopic(notificationData, appPreferences);
                break;
        }
    }
}
