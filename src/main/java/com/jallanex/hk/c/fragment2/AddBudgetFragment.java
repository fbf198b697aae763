/*
 * Lets the user set a budget amount for a spending category, either creating new budgets or
 * editing one category passed in as JSON. onCreateView reads the month, year and category
 * arguments, binds the views, loads the category grid and builds the list of months from the given
 * month through the last month of the year. Choosing a category, or opening one for edit, fetches
 * that category's budgeted months for the year into existingBudgets. On save, each Hkb_budget
 * takes an existing budget's id when its month is already budgeted, then goes either to
 * BackendSync or to local storage, depending on the category's sync flag, and saveCallback then
 * pops the fragment. Month arguments are 1-based strings, while stored months, stamps and the
 * months list are 0-based.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.CategoryAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnMessageListener;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.dialog.CalculatorDialogFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.model.IdStamp;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.repository.BudgetRepository;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.util.VoucherReport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the category grid's selection listener, the click listener for save, the calculator
 * and the toolbar's right icon, and the calculator dialog's message listener.
 */
public class AddBudgetFragment extends BaseFragment implements OnValueListener, View.OnClickListener, OnMessageListener {

    private EditText amountField;
    private CheckBox monthOnlyCheckBox;
    private TextView saveButton;
    /**
     * Zero means no category is chosen. The value comes from the arguments, from the category
     * being edited, or from a grid tap, and validateAndSaveBudget checks it before any save.
     */
    private long categoryId;
    /**
     * A 1-based month as text, for example "5". Integer.valueOf throws if it is missing or not
     * numeric, which buildMonths hits as soon as the view is created.
     */
    private String month;
    private String year;
    private RecyclerView recyclerView;
    private AppPreferences helper;
    private ImageView calculatorIcon;
    private RelativeLayout rootLayout;
    /**
     * Non-null only in edit mode, and that is what sends validateAndSaveBudget to
     * updateExistingBudget instead of saveNewBudgets.
     */
    private Hkb_category category;

    /**
     * Each entry holds a 0-based month index as its name and the year as its count. Only the save
     * path for all remaining months uses it.
     */
    private List<NamedCount> months = new ArrayList<>();
    /**
     * Filled asynchronously by loadBudgets, and its stamp months are 0-based.
     */
    private ArrayList<IdStamp> existingBudgets;
    private ImageView iconRight;

    /**
     * Here month is a 0-based string, as stored in months. The first stamp with the same month
     * copies its budget id into hkb_budget, so the save overwrites that budget; with no match, the
     * caller's id stays. For example, "4" matches stamp month 4. The same object is returned, so
     * callers may ignore the result.
     */
    private Hkb_budget findBudgetForMonth (String month,Hkb_budget hkb_budget){
        if(existingBudgets != null){
            for (int i=0;i<existingBudgets.size();i++) {
                Log.d("BUDGET","month "+existingBudgets.get(i).getMonth());
                // Integer.parseInt throws NumberFormatException on a non-numeric month.
                if(existingBudgets.get(i).getMonth()==Integer.parseInt(month)){
                    hkb_budget.setId(existingBudgets.get(i).getBudgetId());
                    return hkb_budget;
                }
            }
        }

        return hkb_budget;
    }

    /**
     * Same as findBudgetForMonth, but month here is the 1-based argument, so it compares against
     * month - 1. For example, "5" matches stamp month 4. If existingBudgets has not arrived yet, the
     * budget keeps the id it already had.
     */
    private Hkb_budget findBudgetForOneBasedMonth (String month,Hkb_budget hkb_budget){
        if(existingBudgets != null){
            for (int i=0;i<existingBudgets.size();i++) {
                Log.d("BUDGET","month "+existingBudgets.get(i).getMonth());
                if(existingBudgets.get(i).getMonth()==Integer.parseInt(month)-1){
                    hkb_budget.setId(existingBudgets.get(i).getBudgetId());
                    return hkb_budget;
                }
            }
        }

        return hkb_budget;
    }


    TextView categoryLabel,categoryNameView;
    ImageView categoryIcon;
    LinearLayout selectionLayout;
    private TextView currencyView;


    /**
     * Fills the form for editing. It sets the stored amount, shows the selection as a single month
     * with the checkbox locked, and reloads categories, which loads this category's budgets
     * because categoryId is now above zero.
     */
    private void showExistingCategory() {
        try {
            // The fraction is kept, so 1250.75 shows as "1250.75" and 1250.0 as "1250".
            // Any exception in this block is only logged, which can leave the view partly filled.
            DecimalFormat amountFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
            amountFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
            amountField.setText(amountFormat.format(category.getBudget_amount()));
            categoryId = category.getId();
            loadCategories();
            monthOnlyCheckBox.setChecked(true);
            monthOnlyCheckBox.setEnabled(false);
            saveButton.setText("UPDATE");
            selectionLayout.setVisibility(View.VISIBLE);
            Log.d("IMAGE",  "" + (AppUtils.getDrawableId(category.getBox_icon(),getContext())));
            categoryIcon.setImageResource(AppUtils.getDrawableId(category.getBox_icon(),getContext()));
            categoryNameView.setText(category.getTitile());
            // Replaces the "SCR4" toolbar setup from onCreateView with the edit-mode one.
            ToolbarHelper.configure(getActivity(), "SCR4_44");
        } catch (Exception e) {
            Log.d("ERROR", "budget " + e.toString());

        }
    }

    /**
     * Without a "category" string the default is "", and Gson turns that into null, so the screen
     * stays in create mode. Without a "category_id" the default is zero, meaning nothing is
     * selected.
     */
    private void readArguments() {
        if (getArguments() != null) {
            month = getArguments().getString("month");
            year = getArguments().getString("year");
            categoryId = getArguments().getLong("category_id", 0);
            String json = getArguments().getString("category", "");
            category = new Gson().fromJson(json, Hkb_category.class);

        }
    }

    /**
     * Runs asynchronously. Until onSuccess fires, existingBudgets stays null or still holds the
     * previous category's list, and saves made in that window get fresh ids.
     */
    private void loadBudgets(long categoryId) {


        // A cast of the result to ArrayList fails with ClassCastException if the repository hands
        // back another type. onError does nothing, so existingBudgets keeps its previous value.
        BudgetRepository.loadBudgetMonths(new AppPreferences(getActivity()), categoryId, year, new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T t) {
                existingBudgets = (ArrayList<IdStamp>) t;
                return null;
            }

            @Override
            public void onError(String m) {

            }
        });


    }
    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "SCR4");
    }

    private void createHelper() {
        helper = new AppPreferences(getActivity());
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.rv_category);
        // Looked up in the hosting activity's layout, the toolbar, not in the fragment's view v.
        iconRight = getActivity().findViewById(R.id.icon_right);
        saveButton = v.findViewById(R.id.btn_save);
        monthOnlyCheckBox = v.findViewById(R.id.cb_month_only);
        amountField = v.findViewById(R.id.et_amount);
        calculatorIcon = v.findViewById(R.id.iv_calculator);
        categoryLabel = v.findViewById(R.id.tv_1);
        categoryNameView = v.findViewById(R.id.tv_category);
        categoryIcon = v.findViewById(R.id.iv_icon);
        selectionLayout = v.findViewById(R.id.ll_selection);
        rootLayout = v.findViewById(R.id.rl_layout);
        currencyView = v.findViewById(R.id.tv_currency);

        // The screen size bucket is mapped by AppUtils to one text size in sp, and that size goes
        // to both the currency label and the amount field so they match.
        int layoutSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int textSize = AppUtils.getSizeDpForScreen(layoutSize);
        currencyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        amountField.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * For example, month "10" gives firstMonth 9 and the entries "9", "10" and "11", each with the
     * year, while month "1" gives all twelve. Entries are appended to whatever the list already
     * holds.
     */
    private void buildMonths() {
        Calendar mCalendar = Calendar.getInstance();

        int firstMonth = Integer.valueOf(month) - 1;
        mCalendar.set(Calendar.MONTH, firstMonth);
        mCalendar.set(Calendar.YEAR, Integer.parseInt(year));

        for (int i = firstMonth; i < 12; i++) {
            months.add(new NamedCount(String.valueOf(i), Integer.parseInt(year)));
        }
    }

    /**
     * A "backup" result skips the analytics event and the popBackStack call. Any other value,
     * including the "" passed by the local-save paths, triggers both.
     */
    ArrayProvider saveCallback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T t) {
            // Only a "backup" result, compared without case, skips the event and keeps the screen
            // open.
            if (!t.toString().equalsIgnoreCase("backup")) {
                FirebaseAnalytics.getInstance(getActivity()).logEvent("budget_set", new Bundle());
                getActivity().getSupportFragmentManager().popBackStack();

            }
            return null;
        }

        @Override
        public void onError(String m) {

        }
    };

    /**
     * With the month-only box checked, one budget is saved for the argument month. Otherwise one
     * budget is saved for each entry in months, all with the same amount. In both cases the sync
     * flag of the category picks between remote and local saving.
     */
    private void saveNewBudgets() {
        AppUtils.hideKeyboard(getActivity());
        if (monthOnlyCheckBox.isChecked()) {
            // The amount goes through AppUtils.parseLocalizedNumber, and the 1-based month becomes
            // 0-based, so "5" is stored as 4.
            Hkb_budget hkb_budget = new Hkb_budget(categoryId, AppUtils.parseLocalizedNumber(amountField.getText().toString()).doubleValue(), Integer.valueOf(month) - 1,
                    Integer.valueOf(year));
            // The fresh id is set first, so the lookup below changes it only when that month
            // already has a budget.
            hkb_budget.setId(AppUtils.generateUniqueId());
            findBudgetForOneBasedMonth(month, hkb_budget);
            hkb_budget.getSync();
            hkb_budget.setActive(1);
            ArrayList<Hkb_budget> budgets = new ArrayList<>();
            budgets.add(hkb_budget);
            budgets.get(0).setActive(1);
            // A flag of 1 hands the list to BackendSync, and the result reaches saveCallback. Any
            // other value saves locally.
            if (VoucherReport.categorySync(categoryId) == 1) {
                BackendSync.saveBudgets(budgets, helper, false, 1, false, saveCallback);
            } else {
                for(int i=0;i < budgets.size();i++){
                    Hkb_budget budget = budgets.get(i);
                    // Sync 0 marks the row as not yet sent to the backend.
                    budget.setSync(0);
                    budget.save();
                }
                // An empty result passes the "backup" check, so the event is logged and the
                // fragment is popped.
                saveCallback.onSuccess("");
                // LiveData.setValue must run on the main thread, which holds here because this
                // runs from a click.
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            }

        } else {
            // For example, month "10" saves three budgets for months 9, 10 and 11 of the argument
            // year, each reusing an existing id where one matches.
            ArrayList<Hkb_budget> budgets = new ArrayList<>();
            for (int i = 0; i < months.size(); i++) {
                Hkb_budget hkb_budget = new Hkb_budget(categoryId, AppUtils.parseLocalizedNumber(amountField.getText().toString()).doubleValue(), Integer.valueOf(months.get(i).getName()),
                        months.get(i).getCount());
                hkb_budget.setId(AppUtils.generateUniqueId());
                // The names in months are already 0-based, so this uses the lookup without the
                // minus one.
                findBudgetForMonth(months.get(i).getName(),hkb_budget);
                hkb_budget.setActive(1);
                budgets.add(hkb_budget);
            }
            // budgets.get(0) needs months to be non-empty, which holds for argument months 1 to
            // 12.
            budgets.get(0).getSync();
            if (VoucherReport.categorySync(categoryId) == 1) {
                for(Hkb_budget b :budgets){
                    Log.d("updatePayload",b.toString()+"\n\n");
                }
                BackendSync.saveBudgets(budgets, new AppPreferences(getActivity()), false, 1, false, saveCallback);
            } else {

                for(int i=0;i < budgets.size();i++){
                    Hkb_budget budget = budgets.get(i);
                    budget.setSync(0);
                    budget.save();
                }
                saveCallback.onSuccess("");
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            }

        }
    }

    /**
     * Shows the categories in a grid whose adapter reports taps to onValueSelected. When a
     * category id is already known, it is selected, scrolled into view, and its budgets for the
     * year are loaded.
     */
    private void loadCategories() {
        BackendSync.loadCategories(helper, 1, new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T t) {
                List<Hkb_category> categories = (List<Hkb_category>) t;
                CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories, AddBudgetFragment.this, false);
                // With a span of 2 and horizontal orientation, the grid has two rows that scroll
                // sideways.
                AddBudgetFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
                AddBudgetFragment.this.recyclerView.setAdapter(adapter);
                if (categoryId > 0) {
                    adapter.setSelectedId(categoryId);
                    recyclerView.scrollToPosition(adapter.findSelectedIndex());
                    loadBudgets(categoryId);
                }
                return null;
            }

            @Override
            public void onError(String m) {

            }
        });
    }

    private void setClickListeners() {
        iconRight.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        calculatorIcon.setOnClickListener(this);
    }

    /**
     * Saves the edited amount for the single argument month. No fresh id is made, so the id comes
     * only from a matching existing budget; without one, or before existingBudgets arrives, the
     * budget keeps whatever id its constructor gave.
     */
    private void updateExistingBudget() {
        AppUtils.hideKeyboard(getActivity());
        Hkb_budget hkb_budget = new Hkb_budget(categoryId, AppUtils.parseLocalizedNumber(amountField.getText().toString()).doubleValue(), Integer.valueOf(month) - 1, Integer.valueOf(year));



        findBudgetForOneBasedMonth(month,hkb_budget);
        // The sync state is read before it is reset to 0, and passed to BackendSync with the
        // update flag set to true.
        int lastSync = hkb_budget.getSync();
        hkb_budget.setSync(0);
        hkb_budget.setActive(1);
        ArrayList<Hkb_budget> budgets = new ArrayList<>();
        budgets.add(hkb_budget);
        if (VoucherReport.categorySync(categoryId) == 1) {
            BackendSync.saveBudgets(budgets, helper, true, lastSync, false, saveCallback);
        } else {
            for(int i=0;i < budgets.size();i++){
                Hkb_budget budget = budgets.get(i);
                budget.setSync(0);
                budget.save();
            }
            saveCallback.onSuccess("");
            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        }
    }

    /**
     * The order matters. Arguments are read before buildMonths and loadCategories need month, year
     * and categoryId; views are bound before they are used; helper is created before
     * loadCategories passes it on.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_budget, container, false);
        readArguments();
        bindViews(v);
        createHelper();
        configureToolbar();
        loadCategories();
        setClickListeners();
        buildMonths();
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                getContext();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountField, 0);
            }
        });



        // Edit mode hides the grid, so the category cannot be changed, and shows the fixed
        // selection instead.
        if (category != null) {
            categoryLabel.setVisibility(View.VISIBLE);
            categoryLabel.setText("Selected Category");
            recyclerView.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.VISIBLE);
            showExistingCategory();
        }
        monthOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        amountField.requestFocus();
        amountField.setCursorVisible(true);
        return v;
    }


    /**
     * Asks the input method to open the keyboard for the amount field each time the fragment
     * becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("lifecycle", "Start is called");
        Activity activity = getActivity();
        getContext();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountField, 0);
    }

    /**
     * Called by CategoryAdapter on a tap. Until the new budgets arrive, existingBudgets still
     * holds the previous category's list.
     */
    @Override
    public void onValueSelected(long id, String name, String icon) {
        categoryId = id;
        loadBudgets(id);
    }

    /**
     * Both checks must pass: the amount must be filled in, and categoryId must name a category,
     * which fails while it is zero.
     */
    private void validateAndSaveBudget() {
        if (ValidationHelper.validateField(getActivity(), amountField.getText().toString(),
                "Please Enter Amount", true) && ValidationHelper.validateCategory(getActivity(), categoryId,
                "Please select a category")) {

            if(category==null){
                saveNewBudgets();
            }else{
                updateExistingBudget();
            }
        }
    }

    @Override
    public void onValueSelected(String filter) {

    }

    /**
     * The calculator dialog's result replaces the whole amount text.
     */
    @Override
    public void onMessage(String value) {
        amountField.setText(value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_save:
                // A "-" anywhere in the text is rejected before validation, for example "-50" or
                // "5-3".
                if(amountField.getText().toString().contains("-")){
                    SnackbarHelper.showErrorSnackbar(((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content), "Invalid amount", Snackbar.LENGTH_SHORT);
                }else{
                    validateAndSaveBudget();
                }

                break;
            case R.id.iv_calculator:
                // The dialog sends its result back through onMessage.
                CalculatorDialogFragment dialog = new CalculatorDialogFragment(this);
                dialog.show(getFragmentManager(), "");
                break;
            // The toolbar's right icon leaves without saving.
            case R.id.icon_right:
                if(getActivity()!=null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }
}
