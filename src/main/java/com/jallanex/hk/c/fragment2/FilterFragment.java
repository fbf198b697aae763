/*
 * Shows a filter form over accounts, categories, transaction type, events and an amount range, and
 * reports the choices to an OnFinishListener. onCreateView reads the previous filter from the
 * arguments and fills each entity spinner from a SugarRecord query, with a synthetic "All" row of
 * id 0 at position 0. It then preselects the passed ids and restores the amount range. Each
 * spinner's selection listener writes the chosen id into a field, and onClick reads those fields
 * when Apply is pressed. Apply validates the amounts, sends the values to the callback and pops
 * the fragment; the toolbar's right icon calls onFinish and pops without applying.
 */
package com.jallanex.hk.c.fragment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnFinishListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;
import com.orm.SugarRecord;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment look for filter options for listing items.
 * Filter Parameters = Accounts, Categories, Types, Events, Amounts.
 *
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Selected account id.
     */
    private Long accountId = 0L;

    /**
     * Selected category id.
     */
    private Long categoryId = 0L;

    /**
     * Selected event id.
     */
    private Long eventId = 0L;

    /**
     * Reference to hold callback
     */
    private OnFinishListener callback;

    /**
     * Account spinner dropdown.
     */
    private Spinner accountSpinner;

    /**
     * Category spinner dropdown.
     */
    private Spinner categorySpinner;

    /**
     * Type spinner dropdown.
     */
    private Spinner typeSpinner;
    /**
     * Event spinner dropdown.
     */
    private Spinner eventSpinner;

    /**
     * Amount passed AMOUNT~AMOUNT2
     */
    private String amountArg;

    /**
     * To hold Type(Expense/Income)
     */
    private String typeArg = "";

    /**
     * Apply filters button
     */
    private TextView applyButton;

    /**
     * EditText to hold amount from
     */
    private EditText amountFromInput;

    /**
     * EditText to hold amount to
     */
    private EditText amountToInput;

    /**
     * ImageView for Right icon
     */
    private ImageView iconRight;

    /**
     * Type Adapter instance
     */
    private TypeAdapter typeAdapter;

    /**
     * Only this constructor sets callback. A fragment made with the no-argument constructor, as
     * Android does when it recreates one, has a null callback, so onClick checks it before each
     * call.
     */
    @SuppressLint("ValidFragment")
    public FilterFragment(OnFinishListener onFinishListener) {
        this.callback = onFinishListener;
    }

    /**
     * Creates default constructor
     */
    public FilterFragment() {
    }

    /**
     * Reads values from the arguments bundle.
     * @return void
     */
    private void readArguments() {
        // When arguments exist, every field is overwritten, with 0 or "" for any missing key;
        // without arguments the field initializers remain.
        if (getArguments() != null) {
            amountArg = getArguments().getString("amount", "");
            accountId = getArguments().getLong("account_id", 0);
            categoryId = getArguments().getLong("category_id", 0);
            typeArg = getArguments().getString("type", "");
            Log.d("defaultType",typeArg);
            eventId = getArguments().getLong("event_id", 0);
        }
    }

    /**
     * Hides the soft keyboard for the whole activity; called by the close action and each time a
     * dropdown row is built.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Use the window token of the root view to hide the keyboard.
        View view = activity.getWindow().getDecorView().getRootView();

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Configure Toolbar title and description
     * @return void
     */
    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr74");
    }

    /**
     * Initialize all view
     *
     * @param rootView : a view used to find view element on screen
     */
    private void bindViews(View rootView) {
        amountFromInput = (EditText) rootView.findViewById(R.id.et_amount_from);
        amountToInput = (EditText) rootView.findViewById(R.id.et_amount_to);
        accountSpinner = (Spinner) rootView.findViewById(R.id.sp_account);
        categorySpinner = (Spinner) rootView.findViewById(R.id.sp_category);
        typeSpinner = (Spinner) rootView.findViewById(R.id.sp_type);
        // icon_right belongs to the activity's toolbar rather than this layout, so it is looked up
        // through getActivity().
        iconRight = (ImageView) getActivity().findViewById(R.id.icon_right);
        applyButton = (TextView) rootView.findViewById(R.id.btn_apply);
        eventSpinner = (Spinner) rootView.findViewById(R.id.sp_event);
    }

    /**
     * Setup DropdownList of account spinner
     *
     * @return void
     */
    private void setupAccountSpinner() {


        // Synthetic first row; its id 0 equals accountId's default and is the value reported when
        // no account is chosen.
        Hkb_account hkb_account = new Hkb_account();
        hkb_account.setId(0L);
        hkb_account.setTitle("All");


        // The query excludes active 2, and the loop below also excludes active 0, so only accounts
        // with other active values are listed.
        List<Hkb_account> hkb_accountList = SugarRecord.find(Hkb_account.class,"active!=2");

        ArrayList<Hkb_account> activeAccArrayList = new ArrayList<>();
        for (Hkb_account account : hkb_accountList) {
            if (account.getActive() != 0) {
                activeAccArrayList.add(account);
            }
        }
        // "All" is inserted at index 0 after filtering, so findPositionById's fallback of 0 lands
        // on it.
        activeAccArrayList.add(0, hkb_account);
        List<String> accountNames = new ArrayList<>();
        for (int i = 0; i < hkb_accountList.size(); i++) {
            accountNames.add(hkb_accountList.get(i).getTitle());
        }
        final AccountAdapter accountAdapter = new AccountAdapter(getActivity(), activeAccArrayList);
        accountSpinner.setAdapter(accountAdapter);

        for (Hkb_account hkb_account_test: hkb_accountList) {
            Log.d("Account " + hkb_account_test.getTitle() + " active : ", String.valueOf(hkb_account_test.getActive()));
        }
        // Creating adapter for spinner
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, accountNames);

        // Drop down layout style - list view with radio button
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Adding adapter to category dropdown

        categorySpinner.setAdapter(categoryAdapter);

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the account from the adapter by position, so the stored id belongs to the
                // row shown there, 0 for "All".
                accountId = accountAdapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Turns a passed account id back into a position; an id no longer listed falls back to
        // position 0, "All".
        if (accountId != 0) {
            int position = accountAdapter.findPositionById(accountId);
            accountSpinner.setSelection(position);
        }



        List<String> categories = new ArrayList<String>();
        categories.add("Item 1");
        categories.add("Item 2");
        categories.add("Item 3");
        categories.add("Item 4");
        categories.add("Item 5");
        categories.add("Item 6");

    }


    /**
     * Builds the category spinner on the same pattern as the account one: active = 1 rows behind
     * an "All" row of id 0, a listener that stores categoryId, and preselection of a passed id.
     */
    private void setupCategorySpinner() {
        Hkb_category hkb_category = new Hkb_category();
        hkb_category.setId(0L);
        hkb_category.setTitile("All");
        List<Hkb_category> hkb_categories = SugarRecord.find(Hkb_category.class, "active = 1 ");
        List<String> categoryNames = new ArrayList<>();
        // The placeholder goes into the queried list itself, which the adapter uses directly, so
        // spinner positions equal indexes in this list.
        hkb_categories.add(0, hkb_category);
        for (int i = 0; i < hkb_categories.size(); i++) {
            categoryNames.add(hkb_categories.get(i).getTitile());
        }
        final CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), (ArrayList<Hkb_category>) hkb_categories);
        categorySpinner.setAdapter(categoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoryAdapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (categoryId != 0) {
            int position = categoryAdapter.findPositionById(categoryId);
            categorySpinner.setSelection(position);
        }
    }

    /**
     * Same pattern for events: active = 1 rows, "All" first, and the chosen event's id stored in
     * eventId.
     */
    private void setupEventSpinner() {
        Hkb_event hkb_event = new Hkb_event();
        hkb_event.setId(0L);
        hkb_event.setName("All");

        List<Hkb_event> hkb_event_list = SugarRecord.find(Hkb_event.class, "active = 1");

        List<String> eventName = new ArrayList<>();
        hkb_event_list.add(0, hkb_event);
        for (int i = 0; i < hkb_event_list.size(); i++) {
            eventName.add(hkb_event_list.get(i).getName());
        }
        final EventAdapter eventAdapter = new EventAdapter(getActivity(), (ArrayList<Hkb_event>) hkb_event_list);
        eventSpinner.setAdapter(eventAdapter);

        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Hkb_event selectedEvent = eventAdapter.getItem(position);
                eventId = selectedEvent.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // eventId starts at 0, and readArguments overwrites it whenever arguments exist.
        if (eventId != 0L) {
            // An id not found among active events gives position 0, "All".
            int position = eventAdapter.findPositionById(eventId);
            eventSpinner.setSelection(position);
        }
    }


    /**
     * Sets listener for views
     *
     * @return void
     */
    private void setListeners() {
        // Both clicks go to onClick, which tells them apart by view id.
        iconRight.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * Setup DropdownList of type spinner
     *
     * @return void
     */
    private void setupTypeSpinner() {
        // The order fixes the positions All 0, Income 1, Expense 2, Transfer 3. Both typeArg and
        // the value sent on Apply are these positions, so "2" selects Expense.
        List<String> typesList = new ArrayList<>();
        typesList.add("All");
        typesList.add("Income");
        typesList.add("Expense");
        typesList.add("Transfer");
        typeAdapter = new TypeAdapter(getActivity(), typesList);
        typeSpinner.setAdapter(typeAdapter);
        // A non-empty typeArg must be a numeric position; the empty default skips preselection and
        // leaves "All" showing.
        if (!typeArg.equalsIgnoreCase(""))
            typeSpinner.setSelection(Integer.parseInt(typeArg));
    }

    /**
     * Validate amount ranges
     *
     * @return the range "from~to", "1" when no range is entered, or null when the range is invalid
     */
    private String validateAmountRange() {
        String tempAmount = null;
        // A range is checked only when both fields are filled; otherwise the method returns "1".
        // With From 10 and To 50 it returns "10.0~50.0", because the Doubles are concatenated. A
        // To equal to or below From shows the snackbar and returns null.
        if (amountFromInput.getText().toString().length() > 0 && amountToInput.getText().toString().length() > 0) {
            Double fromAmount = AppUtils.parseLocalizedNumber(amountFromInput.getText().toString());
            Double toAmount = AppUtils.parseLocalizedNumber(amountToInput.getText().toString());
            if (toAmount > fromAmount)
                tempAmount = fromAmount + "~" + toAmount;
            else {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Amount to must be greater than Amount from", Snackbar.LENGTH_LONG);
                tempAmount = null;
            }
        } else {
            tempAmount = "1";
        }
        return tempAmount;
    }

    /**
     * Handle all click event
     *
     * @param view :
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                // A null result skips the callback and the pop, keeping the form open for
                // correction.
                String tempAmount = validateAmountRange();
                if (tempAmount != null) {
                    Log.d("ExpenseVal", String.valueOf(typeSpinner.getSelectedItem()));
                    // The callback receives, in order, the account id, the type position, the type
                    // label, the account id a second time, the category id, the event id and the
                    // amount string.
                    if (callback != null)
                        callback.onFilterApplied(String.valueOf(accountId), String.valueOf(typeSpinner.getSelectedItemPosition()), (String) typeSpinner.getSelectedItem(), String.valueOf(accountId), String.valueOf(categoryId), String.valueOf(eventId), tempAmount);
                    // The fragment is popped whether or not a callback is set.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.icon_right:
                // Skips closing when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    if (callback != null)
                        callback.onFinish();
                    hideKeyboard(getActivity());
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Method to initialize the view and all related methods
     *
     * @param inflater           :
     * @param container          : container of fragment
     * @param savedInstanceState :
     *
     * @return : view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        readArguments();
        bindViews(view);
        configureToolbar();
        // The spinner setup runs after readArguments, because each setup preselects from the ids
        // it read.
        setupAccountSpinner();
        setupCategorySpinner();
        setupTypeSpinner();
        setupEventSpinner();
        setListeners();
        // An amountArg in "from~to" form restores both fields, so "100~500" puts 100 in From and
        // 500 in To. A value without "~", such as "1", leaves them empty.
        if (amountArg != null && !amountArg.equalsIgnoreCase("") && amountArg.contains("~")) {
            String[] amountArgs = amountArg.split("~");
            amountToInput.setText(amountArgs[1]);
            amountFromInput.setText(amountArgs[0]);
        }
        return view;
    }

    /**
     * Class which is an adapter to show the Value names in the spinner
     */
    public class AccountAdapter extends ArrayAdapter<Hkb_account> {
        /**
         * Each adapter keeps the list it was given and indexes it directly, so row i always shows
         * the item that getItem(i) returns.
         */
        private Context context;
        private List<Hkb_account> accounts = new ArrayList<>();
        private CheckBox checkBox;

        public AccountAdapter(Context context, ArrayList<Hkb_account> list) {
            super(context, R.layout.list_item_filter, R.id.tv_name, list);
            this.context = context;
            accounts = list;
        }

        /**
         * Linear search by id; returns 0, the "All" row, when nothing matches.
         */
        private int findPositionById(long id) {
            for (int i = 0; i < accounts.size(); i++) {
                if (id == accounts.get(i).getId()) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
            // Building any dropdown row first hides the keyboard, so opening a list dismisses it
            // from the amount fields.
            hideKeyboard(getActivity());
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            main_text.setText(accounts.get(pos).getTitle());
            // Each dropdown row handles its own click. It sets the spinner's selection, which
            // fires the selection listener. It then calls Spinner's protected onDetachedFromWindow
            // by reflection to dismiss the open list. A reflection failure is only printed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountSpinner.setSelection(pos);
                    try {
                        Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        method.setAccessible(true);
                        method.invoke(accountSpinner);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            // The closed spinner shows only the name; the shared row layout's checkbox and the
            // view with id view are hidden.
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            View view = convertView.findViewById(R.id.view);
            main_text.setText(accounts.get(i).getTitle());
            checkBox.setVisibility(View.GONE);
            view.setVisibility(View.GONE);


            return convertView;

        }
    }


    /**
     * Class which is an adapter to show the Value names in the spinner
     */
    public class TypeAdapter extends ArrayAdapter<String> {
        /**
         * Same row handling as AccountAdapter, but over plain strings; it needs no id lookup
         * because the type is chosen by position.
         */
        private Context context;
        private List<String> types = new ArrayList<>();
        private CheckBox checkBox;

        public TypeAdapter(Context context, List<String> typeList) {
            super(context, R.layout.list_item_filter, R.id.tv_name, typeList);
            this.context = context;
            types = typeList;
        }

        @Override
        public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
            hideKeyboard(getActivity());
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            main_text.setText(types.get(pos));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same select-then-dismiss sequence as the account rows, applied to the type
                    // spinner.
                    typeSpinner.setSelection(pos);
                    try {
                        Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        method.setAccessible(true);
                        method.invoke(typeSpinner);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            View view = convertView.findViewById(R.id.view);
            main_text.setText(types.get(i));
            checkBox.setVisibility(View.GONE);
            view.setVisibility(View.GONE);


            return convertView;

        }
    }


    /*
    Event adapter class
     */

    public class EventAdapter extends ArrayAdapter<Hkb_event> {
        /**
         * Event version of the same adapter, showing each event's name.
         */
        private Context context;
        private List<Hkb_event> events = new ArrayList<>();
        private CheckBox checkBox;

        public EventAdapter(Context context, ArrayList<Hkb_event> list) {
            super(context, R.layout.list_item_filter, R.id.tv_name, list);
            this.context = context;
            events = list;
        }

        /**
         * Returns the first index whose event id matches, or 0 (the "All" row) when none does.
         */
        private int findPositionById(long id) {
            for (int i = 0; i < events.size(); i++) {
                if (id == events.get(i).getId()) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
            hideKeyboard(getActivity());
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);
            }
            TextView main_text = convertView.findViewById(R.id.tv_name);
            main_text.setText(events.get(pos).getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting here fires the listener that stores eventId, before the reflective
                    // call dismisses the list.
                    eventSpinner.setSelection(pos);
                    try {
                        Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        method.setAccessible(true);
                        method.invoke(eventSpinner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);
            }
            TextView main_text = convertView.findViewById(R.id.tv_name);
            checkBox = convertView.findViewById(R.id.checkbox);
            View view = convertView.findViewById(R.id.view);
            main_text.setText(events.get(i).getName());
            checkBox.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            return convertView;
        }
    }


    /**
     * Class which is an adapter to show the Value names in the spinner
     */
    public class CategoryAdapter extends ArrayAdapter<Hkb_category> {
        /**
         * Category version of the same adapter, showing each category's title.
         */
        private Context context;
        private List<Hkb_category> categories = new ArrayList<>();
        private CheckBox checkBox;

        public CategoryAdapter(Context context, ArrayList<Hkb_category> list) {
            super(context, R.layout.list_item_filter, R.id.tv_name, list);
            this.context = context;
            categories = list;
        }

        /**
         * Returns the first index whose category id matches, or 0 (the "All" row) when none does.
         */
        private int findPositionById(long id) {
            for (int i = 0; i < categories.size(); i++) {
                if (id == categories.get(i).getId()) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
            hideKeyboard(getActivity());
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            main_text.setText(categories.get(pos).getTitile());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting here fires the listener that stores categoryId, before the
                    // reflective call dismisses the list.
                    categorySpinner.setSelection(pos);
                    try {
                        Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        method.setAccessible(true);
                        method.invoke(categorySpinner);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_filter, parent, false);

            }
            TextView main_text = (TextView) convertView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            View view = convertView.findViewById(R.id.view);
            // The same title getter supplies the dropdown rows, so the closed spinner and the open
            // list show identical text.
            main_text.setText(categories.get(i).getTitile());
            checkBox.setVisibility(View.GONE);
            view.setVisibility(View.GONE);


            return convertView;

        }
    }
}
