/*
 * Shows a form for creating or editing a saving goal, with a name, an amount, a target date, tags
 * and an icon. onCreateView reads the arguments, binds the views and fills in defaults. When the
 * arguments carry a goal, populateForm then overwrites those defaults, and that goal decides
 * between add mode and edit mode. The icon, the calculator result and the tags arrive through
 * onValueSelected(String), onMessage and tagsListener, which update the fields the save code reads
 * later. The add button runs validateAndSave, which leads to saveNewGoal or updateGoal. Both hand
 * the goal to BackendSync.saveGoal with saveCallback, which reports success and closes the screen.
 */
package com.jallanex.hk.c.fragment2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.IconAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnCategoryListener;
import com.jallanex.hk.c.callback.OnMessageListener;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.components.TagsEditText;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.dialog.CalculatorDialogFragment;
import com.jallanex.hk.c.dialog.TagDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;

public class AddSavingFragment extends BaseFragment implements OnValueListener, OnCategoryListener, View.OnClickListener, OnMessageListener {
    RelativeLayout topLayout;
    TextView currencyText;
    private ImageView rightIcon;
    private EditText goalNameInput, goalAmountInput;
    private TextView targetDateText, addGoalButton;
    private TagsEditText tagsInput;
    private RecyclerView iconsRecycler;
    /**
     * goalName is shown only through initDefaultValues. targetEndDate holds the date that gets
     * saved, and the date picker writes it as day/month/year with a two-digit day and month.
     */
    private String goalName, targetEndDate;
    private double amount;
    /**
     * Starts as "personal_inactive", the same fallback readArguments uses. onValueSelected(String)
     * replaces it, and validateSelection checks it before saving.
     */
    private String icon = "personal_inactive";
    /**
     * Null means the form creates a new goal, and non-null means it edits this object in place;
     * validateAndSave branches on it.
     */
    private Hkb_goal goal;
    private ImageView calculatorIcon;

    /**
     * Runs after initDefaultValues, so the stored values replace the defaults. It calls
     * setupIconList again so the adapter highlights the goal's icon instead of the default one.
     */
    private void populateForm(){
        goalNameInput.setText(goal.getTitle());
        // Unlike the default amount, which uses a format limit of 0, the stored amount is
        // formatted with the user's format limit preference.
        goalAmountInput.setText(AppUtils.formatAmountWithCurrency(goal.getAmount(), new AppPreferences(getActivity()).getFormatLimit(), false));
        // Tags are stored joined by a backtick
        if(goal.getTags() != null){
            // A value such as "food`travel" splits into two tags. A value with no backtick is
            // passed whole as a single tag.
            if(goal.getTags().contains("`")){
                tagsInput.setTags(goal.getTags().split("`"));
            }else{
                tagsInput.setTags(goal.getTags());
            }

        }
        targetDateText.setText(AppUtils.formatDateDisplay(goal.getTarget_end_date()));
        targetEndDate = goal.getTarget_end_date();
        icon = goal.getIcon();
        setupIconList();
    }

    /**
     * Leaves every field at its initial value when there are no arguments. The JSON under "goal"
     * is decoded into goal, and that result selects between add mode and edit mode.
     */
    private void readArguments() {
        if (getArguments() != null) {
            goalName = getArguments().getString("name", "");
            amount = getArguments().getDouble("amount", 0.00);
            icon = getArguments().getString("icon", "personal_inactive");
            goal = new Gson().fromJson(getArguments().getString("goal", ""), Hkb_goal.class);
        }
    }

    /**
     * Sets the toolbar and the add-mode defaults, and the target date starts at today. In edit
     * mode populateForm runs afterwards and replaces these values.
     */
    private void initDefaultValues() {
        ToolbarHelper.configure(getActivity(), "scr34");
        goalNameInput.setText(goalName);
        goalAmountInput.setText(AppUtils.formatAmountWithCurrency(amount, 0, false));
        targetEndDate = AppUtils.formatDate(AppUtils.getCurrentDate());
        targetDateText.setText(AppUtils.formatDateDisplay(targetEndDate));
    }

    private void bindViews(View parent) {
        iconsRecycler = parent.findViewById(R.id.rv_icons);
        RecyclerView accountsRecycler = parent.findViewById(R.id.rv_accounts);
        rightIcon = getActivity().findViewById(R.id.icon_right);
        goalNameInput = parent.findViewById(R.id.et_goal_name);
        goalAmountInput = parent.findViewById(R.id.et_goal_amount);
        targetDateText = parent.findViewById(R.id.tv_target_date);
        tagsInput = (TagsEditText) parent.findViewById(R.id.et_tag);
        addGoalButton = parent.findViewById(R.id.btn_add_goal);
        calculatorIcon = parent.findViewById(R.id.iv_calculator);
        topLayout = parent.findViewById(R.id.ll_top);
        currencyText = parent.findViewById(R.id.tv_currency);
        // Masks screenLayout down to its size bucket and maps that bucket to a text size. The
        // currency label and the amount input are set to the same size so they stay level.
        int layoutSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int textSize = AppUtils.getSizeDpForScreen(layoutSize);

        currencyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        goalAmountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

    }
    /**
     * Shared by both save paths. onSuccess must return an array type and always returns null.
     */
    ArrayProvider saveCallback = new ArrayProvider() {
        @Override
        public void onError(String message) {
            Log.d("savingGoal", message);
        }

        @Override
        public <T> T[] onSuccess(T result) {
            // When the result's string form equals "backup" (ignoring case), the screen shows
            // nothing and stays open. Any other result logs "saving_goal_created", shows a
            // snackbar and pops the fragment off the back stack.
            if(!result.toString().equalsIgnoreCase("backup")){
                FirebaseAnalytics
                        .getInstance(getActivity())
                        .logEvent(
                                "saving_goal_created",
                                new Bundle()
                        );
                SnackbarHelper.showSuccessSnackbar(getActivity().findViewById(R.id.content_frame),
                        "Saving Goal Added",
                        Snackbar.LENGTH_SHORT);
                getActivity().getSupportFragmentManager().popBackStack();
            }

            return null;
        }
    };

    /**
     * Builds a fresh goal with a new unique id, the preferred currency, the current time as its
     * creation stamp and an active flag of 1. It calls saveGoal with false and a sync action of 1,
     * where updateGoal passes true and the goal's earlier sync value.
     */
    private void saveNewGoal() {
        Log.d("savingGoal", "invokedd");
        Hkb_goal savingGoal = new Hkb_goal();
        savingGoal.setId(AppUtils.generateUniqueId());
        savingGoal.setAmount(AppUtils.parseLocalizedNumber(goalAmountInput.getText().toString()));
        savingGoal.setTitle(goalNameInput.getText().toString());
        savingGoal.setTarget_end_date(targetEndDate);
        savingGoal.setCurrency(new AppPreferences(getActivity()).getCurrency());
        savingGoal.setCreated_on(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        // Joins the tags with backticks, the same form populateForm splits apart when editing.
        savingGoal.setTags(TextUtils.join("`", tagsInput.getTags()));
        savingGoal.setIcon(icon);
        savingGoal.setActive(1);
        savingGoal.getSync();
        BackendSync.saveGoal(savingGoal, new AppPreferences(getActivity()), false, 1, saveCallback);
    }

    private void showDatePicker(){
        Calendar calendar = Calendar.getInstance();
        // Opens on today's date.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                DecimalFormat mFormat = new DecimalFormat("00");
                String month = "";
                String day = "";
                // The picker's month is zero-based
                month = String.valueOf(monthOfYear + 1);
                day =  String.valueOf(dayOfMonth);
                if (month.length() == 1) {
                    month = "0"+month;
                }
                if (String.valueOf(dayOfMonth).length() == 1) {
                    day = "0"+day;
                }
                // Choosing day 5 of the third month gives monthOfYear 2, so month becomes "03" and
                // day becomes "05", and the stored text is "05/03/<year>".
                targetEndDate = day + "/" + month + "/" + year;
                targetDateText.setText(AppUtils.formatDateDisplay(targetEndDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
        // Applied after show(). Subtracting one second keeps today selectable while blocking
        // earlier days.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Moves focus off the date field to the tags field once the picker opens.
        targetDateText.clearFocus();
        tagsInput.requestFocus();
    }

    /**
     * Lays the icons out in a horizontal grid two rows high, then selects and scrolls to the
     * current icon. The null check matters when an edited goal has no icon stored.
     */
    private void setupIconList(){
        IconAdapter iconAdapter = new IconAdapter(getActivity(), this, 0, icon);
        iconsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        iconsRecycler.setAdapter(iconAdapter);
        if(icon != null) {
            iconAdapter.selectCategory(icon);
            iconsRecycler.scrollToPosition((int)iconAdapter.getSelectedPosition());
        }
    }

    private void setClickListeners(){
        rightIcon.setOnClickListener(this);
        targetDateText.setOnClickListener(this);
        addGoalButton.setOnClickListener(this);
        calculatorIcon.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        tagsInput.setOnClickListener(this);
    }

    /**
     * TagDialog reports the full tag collection through onTagsChanged, and that collection
     * replaces every tag in the input. The other two callbacks are left empty.
     */
    TagsEditText.TagsListener tagsListener = new TagsEditText.TagsListener() {
        @Override
        public void onTagsChanged(Collection<String> collection) {
            tagsInput.setTags(collection.toArray(new String[collection.size()]));
        }

        @Override
        public void onTagSelected(String s) {

        }

        @Override
        public void onEditingFinished() {

        }
    };

    /**
     * Reads the goal's sync value before resetting it to 0, and passes the old value to saveGoal
     * as the sync action. The id stays the same, but created_on is overwritten with the current
     * time.
     */
    private void updateGoal() {
        int syncAction = goal.getSync();
        goal.setAmount(AppUtils.parseLocalizedNumber(goalAmountInput.getText().toString()));
        goal.setTitle(goalNameInput.getText().toString());
        goal.setTarget_end_date(targetEndDate);
        goal.setCurrency(new AppPreferences(getActivity()).getCurrency());
        goal.setCreated_on(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        goal.setTags(TextUtils.join("`", tagsInput.getTags()));
        goal.setIcon(icon);
        goal.setSync(0);
        BackendSync.saveGoal(goal, new AppPreferences(getActivity()), true, syncAction, saveCallback);
    }

    /**
     * Checks run in order and stop at the first failure: a minus sign anywhere, an empty amount,
     * then amount, name and icon through ValidationHelper. The && chain means only the first
     * failing check shows its message.
     */
    private void validateAndSave() {
        if (goalAmountInput.getText().toString().contains("-")) {
            ValidationHelper.showError(getActivity(), "Please Enter valid Goal Amount");
            return;
        }
        if(goalAmountInput.getText().toString().length() == 0) {
            ValidationHelper.showError(getActivity(), "Please Enter valid Goal Amount");
            return;
        }
        if(ValidationHelper.validateAmount(getActivity(), goalAmountInput.getText().toString(), "Please Enter Goal Amount", true)
        && ValidationHelper.validateText(getActivity(), goalNameInput.getText().toString(), "Please Enter Goal Name")
        && ValidationHelper.validateSelection(getActivity(), icon, "Please select icon")) {
            // Counts the characters of the tag text, not the number of tags. More than 170
            // characters blocks the save.
            if (tagsInput.getText().toString().length() > 170) {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Max number of tags reached", Snackbar.LENGTH_SHORT);
            } else {
                if(goal == null) {
                    saveNewGoal();
                }
                else
                    updateGoal();
            }
        }
    }
    /**
     * Receives a string from the calculator dialog and writes it into the amount field unchanged.
     */
    @Override
    public void onMessage(String amount) {
        goalAmountInput.setText(amount);
    }
    @Override
    public void onClick(View view) {
        // Routes taps from the toolbar's right icon, the date text, the add button, the calculator
        // icon, the top layout and the tags field. The listeners are registered in
        // setClickListeners.
        switch (view.getId()) {
            case R.id.tv_target_date:
                showDatePicker();
                break;

            case R.id.btn_add_goal:
                validateAndSave();
                break;

            case R.id.icon_right:
                if(getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_calculator:
                // The calculator dialog is given this fragment as its listener.
                new CalculatorDialogFragment(this).show(getFragmentManager(), "");
                break;

            // Tapping anywhere in the top area focuses the amount field and asks for the soft
            // keyboard.
            case R.id.ll_top:
                goalAmountInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(goalAmountInput, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.et_tag:
                Bundle bundleTag = new Bundle();
                bundleTag.putLong("category_id", 600L);
                // Passes the current tags to TagDialog so it starts from them. The edited tags
                // come back through tagsListener.
                bundleTag.putStringArray("tags", tagsInput.getTags().toArray(new String[tagsInput.getTags().size()]));
                TagDialog tagDialog = new TagDialog(tagsListener);
                tagDialog.setArguments(bundleTag);
                tagDialog.show(getFragmentManager(), "");
                break;
        }
    }

    /**
     * readArguments must run before initDefaultValues, which shows goalName and amount.
     * populateForm runs last, so an edited goal's values win over the defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_add_saving, container, false);
        Log.d("SCREEN", "FragmentAddSaving");
        readArguments();
        bindViews(mFragmentView);
        initDefaultValues();
        setupIconList();
        setClickListeners();
        if(goal != null){
            populateForm();
        }
        goalAmountInput.requestFocus();
        goalAmountInput.setCursorVisible(true);
        // With no key listener the tags field can't be typed into, so tags change only through the
        // TagDialog opened by tapping it.
        tagsInput.setKeyListener(null);
        goalAmountInput.performClick();

        return mFragmentView;
    }

    @Override
    public void onValueSelected(String amount, String accountCode, int accountType, Boolean filterByType) {

    }

    @Override
    public void onValueSelected(long categoryId, String categoryCode, String categoryName) {

    }

    /**
     * Stores the chosen icon, which saveNewGoal and updateGoal then save.
     */
    @Override
    public void onValueSelected(String icon) {
        this.icon = icon;
        Log.d("SELECTED", "icon " + icon);
    }


}
