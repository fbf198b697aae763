/*
 * Searches locally stored transaction vouchers by typed text and lists the matches. onCreateView
 * inflates the layout, binds the views, sets default texts and the back listener, then waits for
 * the keyboard's search action. search builds a raw SQL query from the input and runs it through
 * SugarRecord. It hands the resulting list to showResults, which installs a fresh VouchersAdapter
 * on the RecyclerView.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.util.Log;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.VouchersAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.Listenable;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.List;

public class DealSearchFragment extends BaseFragment implements Listenable, View.OnClickListener {
    private EditText searchInput;
    private ProgressBar progressBar;
    private RecyclerView transactionList;
    private TextView titleText;
    private ImageView leftIcon;
    private TextView subtitleText;

    /**
     * Newest first: rows sort by vchyear, then month, then vchday, all descending. Within one day
     * the higher id comes first.
     */
    private String orderClause = "vchyear desc,month DESC,vchday desc,id desc";


    private void initDefaultTexts(){
        titleText.setText("Recent Transactions");
        progressBar.setVisibility(View.GONE);
        searchInput.setHint("Search transaction");
        subtitleText.setVisibility(View.GONE);
    }

    private void bindViews(View rootView) {
        searchInput=(EditText) rootView.findViewById(R.id.et_search);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        transactionList=(RecyclerView) rootView.findViewById(R.id.rv_deals);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        leftIcon=(ImageView) rootView.findViewById(R.id.icon_left);
        subtitleText=(TextView) rootView.findViewById(R.id.tv_title_1);
        LinearLayout placeholder = (LinearLayout) rootView.findViewById(R.id.ll_placeholder);
    }

    /**
     * Matches the text anywhere in description, tag, categroryname or accountname, and only among
     * rows with active = 1. An empty input gives like '%%', which matches every active row where
     * any of those four columns is non-null.
     */
    private void search() {
        String query = searchInput.getText().toString();
        // Escape single quotes for the SQL string literal
        if(query.contains("'")){
            // Doubling each quote keeps the input inside the literal: Bob's becomes Bob''s, which
            // gives like '%Bob''s%'.
            query=query.replaceAll("'","''");
        }
        String finalQuery="select * from hkbvoucher where active =1 and (description like '%"+query+"%' or tag like '%"+query+"%' or categroryname like '%"+query+"%' or accountname like '%"+query+"%') order by "+orderClause;
        Log.d("QUERYRESULT",finalQuery);
        List<Hkb_voucher> allVouchers = SugarRecord.findWithQuery(Hkb_voucher.class,finalQuery);
        // An empty result still goes to showResults, so the list from an earlier search is cleared
        // rather than left on screen.
        if(allVouchers.size()<=0) Toast.makeText(getActivity(), "No transaction found", Toast.LENGTH_SHORT).show();
        showResults(allVouchers);
    }


    private void showResults(List<Hkb_voucher> allVouchers) {
        // A new adapter and layout manager replace the previous ones on every search; this
        // fragment is passed as the adapter's Listenable.
        VouchersAdapter vouchersAdapter = new VouchersAdapter(getContext(), allVouchers, "YEARLY", this, 0L);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        transactionList.setAdapter(vouchersAdapter);
    }

    private void setupClickListeners(){
        leftIcon.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.icon_left:
                // Returns to the previous entry on the activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deal_search,
                container, false);
        // bindViews must run first, because initDefaultTexts and setupClickListeners dereference
        // the fields it assigns and would throw NullPointerException otherwise.
        bindViews(rootView);
        initDefaultTexts();
        setupClickListeners();
        ToolbarHelper.configure(getActivity(),"scr82");
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs the query and closes the keyboard. Returning true
                // consumes it, while false leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        return rootView;

    }
}
