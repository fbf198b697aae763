/*
 * Handles clicks in an account's popup menu: the edit item is ignored, and any other item opens a
 * OneButtonDialog asking to activate the account, whose confirm action runs
 * ConfirmActivateListener. The adapter, account and preferences are kept so the later steps of the
 * chain can save the account and refresh the list.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.helper.AppPreferences;

class AccountMenuListener implements PopupMenu.OnMenuItemClickListener{
    final Hkb_account account;
    final AppPreferences preferences;
    final AccountAdapter adapter;
    AccountMenuListener(AccountAdapter _adapter, Hkb_account account, AppPreferences preferences) {
        this.adapter = _adapter;
        this.account = account;
        this.preferences = preferences;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.edit:
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putString("title", "Activate account?");
                bundle.putString("desc", "This will activate your account");
                bundle.putString("action", "ACTIVATE ACCOUNT");
                OneButtonDialog dialog = new OneButtonDialog(new ConfirmActivateListener(this));
                dialog.setArguments(bundle);
                dialog.show(BaseActivity.currentFragmentManager(),"");
                break;
        }
        // Returning true marks the click as handled in every case, including the ignored edit
        // item.
        return true;
    }
}
