/*
 * Shows a single summary row for either a budget category or an account, and runs that row's popup
 * menus. getItemViewType picks the row kind from the category id and the constructor's accountType
 * string, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with
 * amounts formatted through AppPreferences. The category row is filled inside
 * BudgetRepository.updateCategoryBudget's callback, while the account row is filled straight from
 * the constructor values. Deleting a budget runs from the menu to OneButtonDialog to onAction,
 * then to BackendSync or a local save, and ends in syncCallback; account menu clicks go to
 * AccountMenuClickListener, which reads this adapter's fields.
 */
package com.jallanex.hk.adapter;

import static com.jallanex.hk.c.repository.BudgetRepository.updateCategoryBudget;
import static com.jallanex.hk.c.util.CommonUtils.formatAmountWithCurrency;
import static com.jallanex.hk.c.util.CommonUtils.getDrawableId;
import static com.jallanex.hk.c.util.CommonUtils.getMonthName;
import static com.jallanex.hk.c.util.CommonUtils.updateProgressBar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.AccountChangeCallback;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.fragment2.AddBudgetFragment;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list that always holds exactly one row: a category budget summary or an account
 * summary. It is also the VoidCallback for the budget-delete dialog, whose confirmation calls
 * onAction().
 */
public class AccountCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VoidCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    private final Context context;
    /**
     * Built in onCreateViewHolder and used by the Glide load in onBindViewHolder, so a holder must
     * be created before it is bound.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * A non-zero id selects the category row, so this must be non-null even when the row shows an
     * account.
     */
    private Hkb_category category;
    private Hkb_account account;
    /**
     * Package-visible so AccountMenuClickListener can show its dialogs on it.
     */
    FragmentManager fragmentManager;
    /**
     * Summed as given with openingBalance for the total balance and the person debt, with no sign
     * change applied.
     */
    private double inflow, outflow;
    /**
     * Only getItemViewType reads this to choose the layout; the bind code checks
     * account.getAcctype() instead.
     */
    private String accountType;
    /**
     * Package-visible because AccountMenuClickListener formats it into the edit screen's
     * arguments.
     */
    double openingBalance;
    /**
     * Numeric month string; onAction and the delete dialog parse it and subtract one, so "5"
     * becomes 4.
     */
    private String month;
    private String year;
    /**
     * Passed to updateCategoryBudget, and only "MONTHLY" (any case) lets the category edit item
     * open AddBudgetFragment.
     */
    private String interval;
    AppPreferences helper;
    /**
     * Latest bubble that was shown or touched; dismissShowcase closes it.
     */
    private com.elconfidencial.bubbleshowcase.BubbleShowCase showcase;

    /**
     * AccountMenuClickListener hands this to DeleteAccountDialog; any result pops the whole back
     * stack, and the text, extra and code are ignored.
     */
    AccountChangeCallback accountCallback = new AccountChangeCallback() {
        @Override
        public void onResult(String text, String extra, int code) {
            BaseActivity.clearBackStack();
            Log.d("val", "Acc Here");
        }
    };

    public AccountCategoryAdapter(Context context, Hkb_account account, Hkb_category category, FragmentManager fragmentManager, double inflow, double outflow, String accountType, double opBalance, String month, String year, String interval) {
        this.context = context;
        this.account = account;
        this.category = category;
        this.fragmentManager = fragmentManager;
        this.inflow = inflow;
        this.outflow = outflow;
        this.accountType = accountType;
        this.openingBalance = opBalance;
        this.month = month;
        this.year = year;
        this.interval = interval;
    }

    // 1: category budget row, 2: cash/savings/bank account row, 3: any other account row
    @Override
    public int getItemViewType(int position) {
        // Checked first, so a category row is shown even when an account is also given.
        if (category.getId() != 0) {
            return 1;
        } else if (account != null && (accountType.equalsIgnoreCase("Cash") || accountType.equalsIgnoreCase("Savings") || accountType.equalsIgnoreCase("Bank"))) {
            return 2;
        }
        // Also reached when account is null and the category id is 0.
        return 3;
    }

    @Override
    public int getItemCount() {
        // There is one row only, so position is never read by the bind or view-type code.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onAction() and onSharedPreferenceChanged() read this field, so they rely on a bind having
        // run first.
        helper = new AppPreferences(context);

        // Types 2 and 3 both use AccountViewHolder, so this one branch binds both account layouts.
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder accountViewHolder = (AccountViewHolder) holder;

            // Passes the helper just created, so the menu listener and its dialogs use the same
            // preferences object.
            accountViewHolder.moreButton.setOnClickListener(view -> showAccountMenu(accountViewHolder.moreButton, account, helper));

            accountViewHolder.tooltip.setOnClickListener(view -> {
                // Bubbles are shown only above KitKat; on KitKat or lower the tap does nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // The cast requires the context given to the constructor to be an Activity.
                    com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder builder = new com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder((Activity) context);
                    builder.title("Money that comes to you");
                    builder.backgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.hk_black));
                    builder.closeActionImageResourceId(R.drawable.ic_close_white);
                    builder.targetView(accountViewHolder.tooltip);
                    // Every callback stores the view it is given in showcase before calling dismiss on
                    // it, so dismissShowcase acts on the latest one.
                    com.elconfidencial.bubbleshowcase.BubbleShowCaseListener listener = new com.elconfidencial.bubbleshowcase.BubbleShowCaseListener() {
                        @Override
                        public void onBackgroundDimClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onBubbleClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onCloseActionImageClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onTargetClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }
                    };
                    builder.listener(listener);
                    // Keeping the returned bubble lets dismissShowcase close it from outside the
                    // listener.
                    showcase = builder.show();
                }

            });

            // Same bubble setup as the inflow tooltip, with its own title and target view.
            accountViewHolder.outflowTooltip.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder builder = new com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder((Activity) context);
                    builder.title("Money that goes out");
                    builder.backgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.hk_black));
                    builder.closeActionImageResourceId(R.drawable.ic_close_white);
                    builder.targetView(accountViewHolder.outflowTooltip);
                    com.elconfidencial.bubbleshowcase.BubbleShowCaseListener listener = new com.elconfidencial.bubbleshowcase.BubbleShowCaseListener() {
                        @Override
                        public void onBackgroundDimClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onBubbleClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onCloseActionImageClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }

                        @Override
                        public void onTargetClick(com.elconfidencial.bubbleshowcase.BubbleShowCase tutorialView) {
                            showcase = tutorialView;
                            showcase.dismiss();
                        }
                    };
                    builder.listener(listener);
                    showcase = builder.show();
                }
            });
            // A non-empty preference stored under the account id replaces the account title as
            // display name; the person texts below use the same lookup.
            if (!helper.getString(account.getId().toString()).equals("")) {
                accountViewHolder.accountNameText.setText(helper.getString(account.getId().toString()));
            } else {
                accountViewHolder.accountNameText.setText(account.getTitle());
            }
            accountViewHolder.inflowText.setText("" + formatAmountWithCurrency(inflow, helper.getFormatLimit(), false));
            accountViewHolder.outflowText.setText(formatAmountWithCurrency(outflow, helper.getFormatLimit(), false));
            // Example: inflow 500, outflow -200 and opening 100 give 500 + (-200) + 100 = 400,
            // shown after helper.getCurrency().
            accountViewHolder.totalBalanceText.setText(String.format("%s %s", helper.getCurrency(), formatAmountWithCurrency(inflow + outflow + openingBalance, helper.getFormatLimit(), false)));
            // Set from the box icon first; the type checks below then replace it for null, Cash,
            // Person and Savings types, and the Glide branch loads the same box icon again.
            accountViewHolder.accountIcon.setImageResource(getDrawableId(account.getBoxicon(), context));
            Log.d("Opbalance", String.format("Opening balance %s", formatAmountWithCurrency(openingBalance, helper.getFormatLimit(), true)));
            Log.d("OpbalanceNum", String.valueOf(openingBalance));
            accountViewHolder.openingBalanceText.setText(String.format("Opening balance %s", formatAmountWithCurrency(openingBalance, helper.getFormatLimit(), true)));

            // A null account type is drawn as a cash account.
            if (account.getAcctype() == null || (account.getAcctype().equals("Cash"))) {
                accountViewHolder.accountIcon.setImageResource(R.drawable.cash_account);
            } else {
                if (account.getAcctype() != null && account.getAcctype().equals("Person")) {
                    // Same sum as the total balance; e.g. opening 0, inflow 0 and outflow -50 give
                    // -50, so the text reads "You Owe" plus the name.
                    double debt = (openingBalance + inflow + outflow);
                    accountViewHolder.accountIcon.setImageResource(R.drawable.personal_inactive);
                    // The try covers only the three person texts; an exception is printed and the
                    // rest of the row keeps its values.
                    try {
                        if (debt > 0) {
                            if (!helper.getString(account.getId().toString()).equals("")) {
                                accountViewHolder.personDetailText.setText(String.format("%s Owes You", helper.getString(account.getId().toString())));
                            } else {
                                accountViewHolder.personDetailText.setText(String.format("%s Owes You", account.getTitle()));
                            }

                        }
                        if (debt < 0) {
                            if (!helper.getString(account.getId().toString()).equals("")) {
                                accountViewHolder.personDetailText.setText(String.format("You Owe %s", helper.getString(account.getId().toString())));
                            } else {
                                accountViewHolder.personDetailText.setText(String.format("You Owe %s", account.getTitle()));
                            }
                        }
                        if (debt == 0) {
                            accountViewHolder.personDetailText.setText("No pending debts");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (account.getAcctype().equals("Savings")) {
                    // Savings rows get no menu button, so showAccountMenu cannot be opened for
                    // them from this row.
                    accountViewHolder.moreButton.setVisibility(View.GONE);
                    accountViewHolder.accountIcon.setImageResource(R.drawable.saving_plan);
                } else {
                    // Remaining types load the box icon through Glide with centerCrop and the
                    // accounts placeholder.
                    com.bumptech.glide.Glide.with(context).load(getDrawableId(account.getBoxicon(), context)).apply(
                            requestOptions.placeholder(R.drawable.accounts))

                            .into(accountViewHolder.accountIcon);
                }
            }
        } else if (holder instanceof CategoryBudgetViewHolder) {
            // The row is filled only inside onSuccess. The category field is replaced by the
            // returned object, which the menu and onAction() then use.
            updateCategoryBudget(month, year, interval, String.valueOf(category.getId()), new ArrayProvider() {
                @Override
                public <T> T[] onSuccess(T param) {
                    category = (Hkb_category) param;
                    CategoryBudgetViewHolder categoryBudgetViewHolder = (CategoryBudgetViewHolder) holder;
                    categoryBudgetViewHolder.budgetText.setText(formatAmountWithCurrency(category.getBudget_amount(), helper.getFormatLimit(), false));
                    categoryBudgetViewHolder.spentText.setText(formatAmountWithCurrency(category.getBalance_amount(), helper.getFormatLimit(), true) + "/");
                    categoryBudgetViewHolder.leftText.setText(formatAmountWithCurrency((category.getBudget_amount() - category.getBalance_amount()), helper.getFormatLimit(), true));
                    // Spent as a truncated percentage of budget: spent 150 of 200 gives (150 /
                    // 200) * 100 = 75. With a zero budget the double ratio is NaN or infinite, and
                    // the int cast turns NaN into 0 and infinities into Integer.MIN_VALUE or
                    // MAX_VALUE.
                    int progress = (int) ((category.getBalance_amount() / category.getBudget_amount()) * 100);
                    // The new TextView is never added to the layout, so only the progress bar
                    // change reaches the screen.
                    updateProgressBar(context, progress, categoryBudgetViewHolder.progressBar, new TextView(context));
                    categoryBudgetViewHolder.categoryNameText.setText(category.getTitile());
                    // The menu listener is set only once data arrives, so before that the button
                    // has no listener from this adapter.
                    categoryBudgetViewHolder.moreButton.setOnClickListener(view -> showCategoryMenu(categoryBudgetViewHolder.moreButton, category));
                    return null;
                }

                // Errors are ignored, so the category row stays unfilled.
                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recreated on every holder creation; the Glide call during binding relies on it being
        // set.
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        // Types 2 and 3 build AccountViewHolder from different layouts; any other type, including
        // 1, gets the category layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_category, parent, false);
            return new AccountViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_category_2, parent, false);
            return new AccountViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_category_1, parent, false);
            return new CategoryBudgetViewHolder(view);
        }
    }

    private void showAccountMenu(ImageView moreButton, Hkb_account account, AppPreferences helper) {
        PopupMenu popupMenu = new PopupMenu(context, moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
        // Inactive accounts see the second menu item titled "Activate"; only its title changes,
        // not the item or its id.
        if (account.getActive() == 0) {
            popupMenu.getMenu().getItem(1).setTitle("Activate");
        }
        // Added without an id, so its id is Menu.NONE (0) and AccountMenuClickListener sends it to
        // its final branch, the delete-account dialog.
        popupMenu.getMenu().add("Delete");
        Log.d("ACCtYPE", String.valueOf(account.getAcctype()));
        // Items are hidden by index, and the indexes count the added Delete entry too, so which
        // items vanish depends on how many items menu_more inflates.
        if (account.getAcctype() != null && (account.getAcctype().equalsIgnoreCase("Savings"))) {
            popupMenu.getMenu().getItem(1).setVisible(false);
            popupMenu.getMenu().getItem(0).setVisible(false);
            popupMenu.getMenu().getItem(2).setVisible(false);
        }
        if (account.getAcctype() != null && (account.getAcctype().equalsIgnoreCase("Cash"))) {
        }
        // The listener keeps this adapter and reads fragmentManager, openingBalance,
        // accountCallback and syncCallback from it.
        popupMenu.setOnMenuItemClickListener(new AccountMenuClickListener(this, account, helper));
        popupMenu.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the key equal to this account's id, the same key that holds the display
        // name, and then only logs the new value.
        if (account.getId().toString().equals(key)) {
            Log.d("valueChange", helper.getString(key));
        }
    }

    public void dismissShowcase() {
        // With no bubble shown yet this only logs.
        if (showcase != null) {
            showcase.dismiss();
            Log.d("ShowCase", "Showcase was not null");
        } else {
            Log.d("ShowCase", "Showcase was null");

        }
    }

    @Override
    public void onAction() {
        // Finds active budgets for this category in the dialog's month; e.g. month "5" looks up
        // budgetmonth "4" with the same year string.
        List<Hkb_budget> budgetList = SugarRecord.find(Hkb_budget.class, "categoryid = ? and budgetmonth = ? and budgetyear = ? and active = 1", String.valueOf(category.getId()), String.valueOf(Integer.parseInt(month) - 1), year);
        // With no match nothing is changed and syncCallback is not called.
        if (budgetList.size() > 0) {
            // Only the first match is deactivated; its sync value before the reset goes to
            // BackendSync as prevSync.
            int prevSync = budgetList.get(0).getSync();
            budgetList.get(0).setSync(0);
            budgetList.get(0).setActive(0);
            // When categorySync returns 1 the list goes to the backend; otherwise every match is
            // saved locally with sync 0, the first one also with active 0.
            if (VoucherReport.categorySync(category.getId()) == 1) {
                BackendSync.saveBudgets((ArrayList<Hkb_budget>) budgetList, helper, true, prevSync, true, syncCallback);
            } else {
                for (int i = 0; i < budgetList.size(); i++) {
                    Hkb_budget budget = budgetList.get(i);
                    budget.setSync(0);
                    budget.save();
                }
                // The local path reports success itself, which pops the back stack, and then sets
                // the backup state to false.
                syncCallback.onSuccess("");
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            }
        }
    }

    /**
     * Shared with ToggleActiveCallback through the adapter. Errors pop the back stack and set the
     * backup state to false; success only pops the back stack.
     */
    ArrayProvider syncCallback = new ArrayProvider() {
        @Override
        public void onError(String msg) {
            BaseActivity.clearBackStack();
            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        }

        @Override
        public <T> T[] onSuccess(T param) {
            BaseActivity.clearBackStack();
            return null;
        }
    };

    /**
     * Index 1 is retitled "Delete". Any item other than edit opens the confirmation dialog, whose
     * confirm runs onAction().
     */
    private void showCategoryMenu(ImageView moreButton, Hkb_category category) {
        PopupMenu popupMenu = new PopupMenu(context, moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
        popupMenu.getMenu().getItem(1).setTitle("Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.edit) {
                    Log.d("BUDGET", "edit budget");
                    // Edit acts only for monthly budgets; for other intervals the click is
                    // consumed and nothing opens.
                    if (interval.equalsIgnoreCase("MONTHLY")) {
                        Bundle args = new Bundle();
                        // The category sent is the menu's argument, which is the object stored by
                        // updateCategoryBudget's callback.
                        args.putString("category", new Gson().toJson(category));
                        args.putString("month", month);
                        args.putString("year", year);
                        Fragment fragment = new AddBudgetFragment();
                        fragment.setArguments(args);
                        BaseActivity.replaceWithBackStack(fragment);
                    }
                } else {
                    // Exceptions from building or showing the dialog are printed, and the click
                    // still counts as handled.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "Delete budget?");
                        // Example: month "5" passes 4 to getMonthName.
                        bundle.putString("desc", "This will delete the budget for " + getMonthName(Integer.parseInt(month) - 1));
                        bundle.putString("action", "DELETE BUDGET");
                        OneButtonDialog fragment = new OneButtonDialog(AccountCategoryAdapter.this);
                        fragment.setArguments(bundle);
                        fragment.show(fragmentManager, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning true marks every menu click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Serves both account layouts; each view is looked up by id, and findViewById gives null for
     * an id a layout lacks.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private final TextView inflowText;
        private final TextView outflowText;
        private final TextView accountNameText;
        private final CircleImageView accountIcon;
        private final TextView openingBalanceText;
        private final ImageView tooltip;
        private final ImageView outflowTooltip;
        private final TextView personDetailText;
        private ImageView moreButton;
        private TextView totalBalanceText;

        public AccountViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.iv_more);
            inflowText = itemView.findViewById(R.id.tv_inflow_amount);
            outflowText = itemView.findViewById(R.id.tv_outflow_amount);
            totalBalanceText = itemView.findViewById(R.id.tv_total_balance);
            accountNameText = itemView.findViewById(R.id.tv_account_name);
            accountIcon = itemView.findViewById(R.id.iv_account_icon);
            personDetailText = itemView.findViewById(R.id.tv_person_detail);
            openingBalanceText = itemView.findViewById(R.id.tv_opening_balance);
            outflowTooltip = itemView.findViewById(R.id.toolTip_outflow);
            tooltip = itemView.findViewById(R.id.toolTip);
        }
    }

    /**
     * Filled only in updateCategoryBudget's success callback.
     */
    public class CategoryBudgetViewHolder extends RecyclerView.ViewHolder {
        private final ImageView moreButton;
        private final ProgressBar progressBar;
        private TextView budgetText;
        private TextView spentText;
        private TextView leftText;
        private TextView categoryNameText;

        public CategoryBudgetViewHolder(View itemView) {
            super(itemView);
            spentText = itemView.findViewById(R.id.tv_budget_spent);
            budgetText = itemView.findViewById(R.id.tv_budget_amount);
            leftText = itemView.findViewById(R.id.tv_left_amount);
            categoryNameText = itemView.findViewById(R.id.tv_category_name);
            progressBar = itemView.findViewById(R.id.progressBar);
            moreButton = itemView.findViewById(R.id.iv_more);
        }
    }
}
