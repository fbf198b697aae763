/*
 * Offers a local or a server data wipe and reports the choice to a ProgressHandler, as code 0 for
 * local and 1 for server. A server wipe first checks connectivity, closes this dialog, and opens a
 * progress dialog that goes to the handler along with the code. Without a connection it only shows
 * an error snackbar. Close and cancel dismiss the dialog without calling the handler.
 */
package com.jallanex.hk.c.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.ProgressHandler;
import com.jallanex.hk.util.NetworkUtils;
import com.jallanex.hk.util.SnackbarHelper;

public class WipeDataDialog extends DialogFragment implements View.OnClickListener {
    private TextView localWipeText;
    private TextView serverWipeText;
    private TextView cancelText;
    private ImageView closeButton;
    private ProgressHandler listener;
    /**
     * Created only in the server branch, so it is null when passed on a local wipe unless that
     * branch has already run.
     */
    private ProgressDialog progressDialog;

    public WipeDataDialog(ProgressHandler listener) {
        this.listener = listener;
    }

    private void bindViews(View layout) {
        closeButton = layout.findViewById(R.id.iv_close);
        localWipeText = layout.findViewById(R.id.tv_wipe_local);
        serverWipeText = layout.findViewById(R.id.tv_wipe_server);
        cancelText = layout.findViewById(R.id.tv_cancel);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        localWipeText.setOnClickListener(this);
        serverWipeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_wipe_all_data, container, false);
        bindViews(layout);
        setListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                this.getDialog().dismiss();
                break;
            case R.id.tv_wipe_local:
                // This dialog stays open here; only the server branch dismisses it before calling
                // the handler.
                listener.onWipeSelected(0, progressDialog);
                break;
            case R.id.tv_wipe_server:
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    getDialog().dismiss();
                    // ProgressDialog.show already displays the dialog it returns. The next line
                    // calls show again on that same instance.
                    progressDialog = ProgressDialog.show(getContext(), "", "Wiping data..");
                    progressDialog.show();
                    listener.onWipeSelected(1, progressDialog);
                } else {
                    // The snackbar is attached to this dialog's view for 2000 ms, and the dialog
                    // stays open.
                    SnackbarHelper.showErrorSnackbar(this.getView(), "Check your internet connection.", 2000);
                }
                break;
        }
    }
}
