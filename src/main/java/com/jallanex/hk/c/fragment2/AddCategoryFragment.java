/*
 * Lets the user create a category, or edit one passed in as JSON, by picking a parent from
 * template categories read from a bundled asset. onCreateView reads the arguments first, because
 * is_expense decides which templates loadCategories keeps, and a non-empty category string puts
 * the screen in edit mode. The templates fill a four-column grid whose adapter reports taps
 * through onValueSelected. That method records the parent id, icon and color, which submitCategory
 * later copies into the saved record. Both modes save through BackendSync.saveCategory: success
 * pops this fragment off the back stack, and failure shows the error in a snackbar.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.CategoryAdapter;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class will displays all category icons
 * of related category (Income/Expense) to manage categories.
 *
 */
public class AddCategoryFragment extends BaseFragment implements OnValueListener, View.OnClickListener {

    /**
     * Id of the chosen template, set by onValueSelected or fillForm; submitCategory passes it to
     * validateSelection before any save.
     */
    private long parentId;

    /**
     * Icon copied from the last tapped template or from the edited category and written unchanged
     * into the saved record, as is boxColor.
     */
    private String boxIcon;

    private String boxColor;

    private TextView addButton;

    private EditText nameInput;

    private TextView toolbarTitle;

    /**
     * Kind read from "is_expense" (0 when absent); compared with each template's is_expense in
     * loadCategories, and cast to int when saving.
     */
    private long isExpense;

    /**
     * Templates of the current kind; non-null after loadCategories, but empty if the asset cannot
     * be read or parsed.
     */
    private ArrayList<Hkb_category> categories;

    private RecyclerView categoryList;

    private CategoryAdapter categoryAdapter;

    /**
     * Null in create mode; otherwise the category decoded from the arguments, which updateCategory
     * changes in place and saves.
     */
    private Hkb_category editingCategory;

    /**
     * Copies the edited category into the form and marks its parent in the grid, so it must run
     * after setupRecyclerView has created the adapter. Exceptions are printed, and the form keeps
     * whatever was set before the failure.
     */
    private void fillForm() {
        try {
            nameInput.setText(editingCategory.getTitile());
            toolbarTitle.setText("Edit Category");
            addButton.setText("Update Category");
            categoryAdapter.setSelectedId(editingCategory.getParentid());
            parentId = editingCategory.getParentid();
            Log.d("parent_id", String.valueOf(parentId));
            boxIcon = editingCategory.getBox_icon();
            boxColor = editingCategory.getBox_color();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the arguments bundle.
     *
     * @return void
     */
    private void readArguments() {
        if (getArguments() != null) {
            isExpense = getArguments().getLong("is_expense", 0);
            // Gson yields null for the empty default, so a missing "category" argument leaves
            // editingCategory null and the screen in create mode.
            editingCategory = new Gson().fromJson(
                    getArguments().getString("category", ""), Hkb_category.class);
        }
    }

    /**
     * Loads category list from the assets JSON file
     *
     * @return void
     */
    private void loadCategories() {
        try {
            // The list is created before the asset is opened, so if reading or parsing fails the
            // adapter still receives an empty list rather than null.
            categories = new ArrayList<>();
            InputStream in_s = getResources().getAssets().open("core/hkb_category.json");
            String fileText = AppUtils.readStreamAsString(in_s);

            JSONArray categoryList = new JSONArray(fileText);
            for (int i = 0; i < categoryList.length(); i++) {
                JSONObject categoryObj = (JSONObject) categoryList.get(i);
                // balance_amount and user_id are held as strings in the asset and parsed here. A
                // non-numeric value throws and ends the loop, keeping only the templates added
                // before it.
                Hkb_category category = new Hkb_category(categoryObj.getDouble("budget_amount"),
                        categoryObj.getString("title"), categoryObj.getString("box_icon"),
                        categoryObj.getString("box_color"),
                        Double.parseDouble(categoryObj.getString("balance_amount")),
                        categoryObj.getInt("is_expense"),
                        Integer.parseInt(categoryObj.getString("user_id")));
                category.setFlex3(categoryObj.getString("tags"));
                // The id comes from the asset's category_id. onValueSelected later stores
                // this id as parentId.
                category.setId(categoryObj.getLong("category_id"));
                // Only templates of the current kind are kept: with isExpense 1, an entry whose
                // is_expense is 0 is skipped.
                if (isExpense == category.getIs_expense()) {
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configure Toolbar title and description
     *
     * @return void
     */
    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr91");

    }

    /**
     * Initialize all view
     *
     * @param rootView : a view used to find view element on screen
     */
    private void bindViews(View rootView) {
        categoryList = (RecyclerView) rootView.findViewById(R.id.rv_category);
        CircleImageView categoryImage = (CircleImageView) rootView.findViewById(R.id.iv_category_image);
        toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        nameInput = (EditText) rootView.findViewById(R.id.et_category_name);
        addButton = (TextView) rootView.findViewById(R.id.btn_add_category);
    }

    /**
     * Creates new Hkb_category
     *
     * @return void
     */
    private void createCategory() {
        Hkb_category category = new Hkb_category();
        category.setTitile(nameInput.getText().toString());
        category.setBox_icon(boxIcon);
        category.setParentid(parentId);
        category.setActive(1);
        category.setBox_color(boxColor);
        category.setIs_expense((int) isExpense);
        // The new record gets a locally generated id rather than the template's id, which is kept
        // only as its parent.
        category.setId(AppUtils.generateUniqueId());
        // sync is read from the freshly built object, so BackendSync receives the constructor's
        // default; false marks this as a new record.
        int sync = category.getSync();
        BackendSync.saveCategory(category,
                new AppPreferences(getActivity()), false, sync, new ArrayProvider() {
                    @Override
                    public void onError(String error) {
                        AppUtils.hideKeyboard(getActivity());
                        SnackbarHelper.showErrorSnackbar(((Activity) BaseActivity.getAppContext())
                                .findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public <T> T[] onSuccess(T object) {
                        AppUtils.hideKeyboard(getActivity());
                        // Leaves this screen only after the save succeeds, returning to the
                        // previous fragment.
                        getActivity().getSupportFragmentManager().popBackStack();
                        return null;
                    }
                });
    }

    /**
     * Initialize Recycler view
     *
     * @return void
     */
    private void setupRecyclerView() {
        categoryAdapter = new CategoryAdapter(getActivity(), categories, this, true);
        categoryList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Sets listener for views
     *
     * @return void
     */
    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    /**
     * Updates category details
     *
     * @return void
     */
    private void updateCategory() {
        // The old sync value is captured before setSync(0) overwrites it, so BackendSync receives
        // the previous state while the record itself is marked 0; true marks this as an update.
        int sync = editingCategory.getSync();
        editingCategory.setTitile(nameInput.getText().toString());
        editingCategory.setBox_icon(boxIcon);
        editingCategory.setParentid(parentId);
        editingCategory.setActive(1);
        editingCategory.setSync(0);
        editingCategory.setBox_color(boxColor);
        editingCategory.setIs_expense((int) isExpense);
        BackendSync.saveCategory(editingCategory,
                new AppPreferences(getActivity()), true, sync, new ArrayProvider() {
                    @Override
                    public void onError(String error) {
                        AppUtils.hideKeyboard(getActivity());
                        SnackbarHelper.showErrorSnackbar(((Activity) BaseActivity.getAppContext())
                                .findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public <T> T[] onSuccess(T object) {
                        AppUtils.hideKeyboard(getActivity());
                        getActivity().getSupportFragmentManager().popBackStack();
                        return null;
                    }
                });
    }

    /**
     * Validate form, and create/update category
     *
     * @return void
     */
    private void submitCategory() {
        // Both checks must pass: a non-blank name and a parent. parentId stays 0 until a template
        // is tapped or fillForm sets it.
        if (ValidationHelper.validateText(getActivity(), nameInput.getText().toString(), "Please Enter Category Name")
                && ValidationHelper.validateSelection(getActivity(), parentId, "Please select category")) {
            // editingCategory alone decides the mode, so the same button either creates or
            // updates.
            if (editingCategory == null) {
                createCategory();
            } else {
                updateCategory();
            }
        }
    }

    /**
     * Applies category parent, icon and color on selection
     * from recycler view
     *
     * @return void
     */
    @Override
    public void onValueSelected(long categoryId, String boxIcon, String boxColor) {
        // Called by the grid adapter on each tap; the last tap wins, and the values are read only
        // at submit time.
        this.parentId = categoryId;
        this.boxIcon = boxIcon;
        this.boxColor = boxColor;
    }

    @Override
    public void onValueSelected(String message) {
    }

    /**
     * Handle all click event
     *
     * @param view :
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_category:
                submitCategory();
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
        View view = inflater.inflate(R.layout.fragment_add_category, container, false);
        // Order matters: arguments before loadCategories, which filters by isExpense; views before
        // the adapter; and the adapter before fillForm.
        readArguments();
        bindViews(view);
        configureToolbar();
        loadCategories();
        setupRecyclerView();
        setListeners();

        nameInput.setTypeface(MyApplication.getInstance().getTypeface(1));
        nameInput.setTypeface(MyApplication.getInstance().getTypeface(1));

        if (editingCategory != null) {
            fillForm();
        }

        // Only letters and spaces are accepted; any other input is dropped.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Deletions arrive as empty source text and are passed through, so existing
                // characters can still be removed.
                if (source.equals("")) { // for backspace
                    return source;
                }
                // The whole inserted chunk must match: typing "a" passes, while pasting "Food2" is
                // dropped entirely because of the digit.
                if (source.toString().matches("[a-zA-Z ]+")) {
                    return source;
                }
                return "";
            }
        };

        // The filter is added after any filters already on the field, including a length limit
        // set in the layout.
        InputFilter[] existingFilters = nameInput.getFilters();
        // Appends rather than replaces: a field with one filter ends up with two, the new one
        // last.
        InputFilter[] filters = Arrays.copyOf(existingFilters, existingFilters.length + 1);
        filters[existingFilters.length] = filter;
        nameInput.setFilters(filters);
        return view;
    }
}
