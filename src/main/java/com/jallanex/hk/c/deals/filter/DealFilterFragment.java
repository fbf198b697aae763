/*
 * Collects a brand, an amount range and a seek-bar value and, when apply is tapped, passes them as
 * three strings to the TripleStringCallback given at construction, then pops the back stack.
 * Tapping the brand opens BrandPickerFragment, whose choice comes back through selectionCallback
 * into the brand text. The inflated view is cached in rootView, so a return from the picker reuses
 * the same fields with their contents and only reconfigures the toolbar. The seek-bar thumb is a
 * bitmap redrawn from a small inflated layout that shows the current progress.
 */
package com.jallanex.hk.c.deals.filter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.SelectionCallback;
import com.jallanex.hk.c.callback.TripleStringCallback;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

/**
 * Serves as the click listener for both the brand view and the apply button; onClick tells them
 * apart by view id.
 */
public class DealFilterFragment extends BaseFragment implements View.OnClickListener {

    private EditText amountFromInput;
    private EditText amountToInput;
    private TextView brandNameView;
    private TextView applyButton;
    private View rootView;

    private TripleStringCallback filterCallback;

    private SeekBar seekBar;

    @SuppressLint("ValidFragment")
    public DealFilterFragment(TripleStringCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    /**
     * This constructor leaves filterCallback null; apply then skips the callback and only pops the
     * back stack.
     */
    public DealFilterFragment() {

    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr74");
    }

    private void bindViews(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        amountFromInput = (EditText) view.findViewById(R.id.et_amount_from);
        amountToInput = (EditText) view.findViewById(R.id.et_amount_to);
        brandNameView = (TextView) view.findViewById(R.id.tv_brand_name);
        applyButton = (TextView) view.findViewById(R.id.btn_apply);
    }

    private void setListeners() {
        applyButton.setOnClickListener(this);
        brandNameView.setOnClickListener(this);
    }

    /**
     * Returns "from~to" when both boxes have text, "1" when either is empty, and null after
     * showing an error snackbar when to is not strictly greater than from. For example, parsed
     * values 10.0 and 50.0 give "10.0~50.0", since a Double prints with its decimal part; 50.0 and
     * 50.0 give null.
     */
    private String buildAmountRange() {
        String amountRange;

        if (amountFromInput.getText().toString().length() > 0 &&
            amountToInput.getText().toString().length() > 0) {

            Double from = AppUtils.parseLocalizedNumber(amountFromInput.getText().toString());
            Double to = AppUtils.parseLocalizedNumber(amountToInput.getText().toString());

            if (to > from) {
                amountRange = from + "~" + to;
            } else {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content),
                        "Account to must be greater than account from", Snackbar.LENGTH_LONG);
                return null;
            }

        } else {
            amountRange = "1";
        }

        return amountRange;
    }

    /**
     * Receives the brand chosen in BrandPickerFragment. The text is set 100 ms later through a
     * Handler bound to the calling thread's looper, not inside the callback itself.
     */
    SelectionCallback selectionCallback = new SelectionCallback() {
        @Override
        public void onSelected(final String value) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    brandNameView.setText(value);
                }
            }, 100);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_brand_name:
                // The picker gets selectionCallback, so its choice lands in brandNameView of this
                // cached view.
                BaseActivity.replaceWithBackStack(new BrandPickerFragment(selectionCallback));
                break;
            case R.id.btn_apply:
                String amountRange = buildAmountRange();
                // A null range means validation failed and a snackbar is showing; the screen stays
                // open so the amounts can be corrected.
                if (amountRange == null) {
                    break;
                }
                if (filterCallback != null) {
                    // Arguments in order: the brand text as shown, the amount range, and the
                    // seek-bar progress as a decimal string.
                    filterCallback.onFilterApplied(brandNameView.getText().toString(),
                            amountRange,
                            String.valueOf(seekBar.getProgress()));
                }
                // Pops whether or not a callback was set.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private View thumbView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls, such as the return from the brand picker, rootView already exists and is
        // returned as is, keeping the entered amounts and the seek position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_deal_filter, container, false);
            bindViews(rootView);
            configureToolbar();
            setListeners();

            //Thumb Customization
            thumbView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_seekbar_thumb, null, false);
            seekBar.setThumb(makeThumbDrawable(0));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBar.setThumb(makeThumbDrawable(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } else {
            configureToolbar();
        }

        return rootView;
    }

    /**
     * Draws thumbView into a bitmap with its label set to progress. It is measured with
     * UNSPECIFIED specs, so the view takes its natural size. createBitmap throws if that size is
     * zero in either dimension. A new bitmap is built on every progress change.
     */
    public Drawable makeThumbDrawable(int progress) {

        TextView tvProgress = thumbView.findViewById(R.id.tvProgress);
        tvProgress.setText(String.valueOf(progress));

        // Render the thumb view into a bitmap
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap thumbBitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas thumbCanvas = new Canvas(thumbBitmap);
        // The view has no parent to lay it out, so its bounds and its children's positions are set
        // here by hand from the measured size before draw.
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(thumbCanvas);

        // Converting to Drawable and return
        return new BitmapDrawable(getResources(), thumbBitmap);

    }
}
