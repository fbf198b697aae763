/*
 * Lets the user edit a set of tags, with a second tag field offering suggestions from the chosen
 * category and from recently tagged vouchers. Arguments supply the category id, an expense flag
 * and the tags already applied. onCreateView reads the arguments, binds the views, fills both
 * fields, then wires the listeners. Tapping a suggestion appends it to the edit field, and Apply
 * sends the edit field's tags to the constructor's listener. The static instance refers to the
 * latest dialog built with a listener until that dialog is destroyed.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.components.TagsEditText;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TagDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = TagDialog.class.getCanonicalName();
    /**
     * Set only by the listener constructor. onDestroy clears it only while it still refers to this
     * dialog, so destroying an older dialog does not clear a newer one.
     */
    public static TagDialog instance;
    private TagsEditText tagInput;
    private TagsEditText suggestionInput;
    private TextView applyButton;
    private ImageView closeButton;
    private TagsEditText.TagsListener listener;
    private long categoryId = 0L;
    private int isExpense = 0;
    private String[] initialTags;
    private TextView suggestionLabel;

    @SuppressLint("ValidFragment")
    public TagDialog(TagsEditText.TagsListener listener) {
        this.listener = listener;
        instance = this;
    }

    public TagDialog() {
    }

    // Case-insensitive check that the tag is not in the list yet
    private boolean isNewTag(ArrayList<String> collection, String tag) {

        for (int i = 0; i < collection.size(); i++) {
            // Listed tags are compared after removing commas and surrounding spaces, so "Food,"
            // matches "food". An empty list always yields true.
            String existingTag = collection.get(i).replaceAll(",", "").trim().toLowerCase();
            if (existingTag.equalsIgnoreCase(tag.toLowerCase())) {
                return false;
            } else if (collection.contains(tag)) {
                return false;
            }
        }
        return true;
    }

    private void readArguments() {
        if (this.getArguments() != null) {
            // Absent keys default to 0, and initialTags stays null when no tags array was passed.
            this.isExpense = this.getArguments().getInt("isExpense", 0);
            this.categoryId = this.getArguments().getLong("category_id", 0);
            this.initialTags = this.getArguments().getStringArray("tags");
        }
    }

    private void loadSuggestions(ArrayList<String> currentSuggestions) {
        Date today = Calendar.getInstance().getTime();
        String nowDate = AppUtils.formatDateTimeForDb(today);

        Calendar daysAgo = Calendar.getInstance();
        daysAgo.add(Calendar.DATE, -20);
        Date daysAgoTime = daysAgo.getTime();
        String fromDate = AppUtils.formatDateTimeForDb(daysAgoTime);
        Log.d(TAG, "getSuggestedTag: " + fromDate);

        final ArrayList<String> suggestions = new ArrayList<>();

        // Reads at most 10 active vouchers that have a tag, newest voucher date first.
        final List<Hkb_voucher> vouchers = SugarRecord.findWithQuery
                (Hkb_voucher.class, "SELECT * FROM hkbvoucher where active =  1 and tag is not null order by vchdate desc limit 10");

        for (int i = 0; i < vouchers.size(); i++) {

            // A backtick separates several tags on one voucher, so "food`travel" gives two
            // suggestions. A tag without a backtick is used whole.
            if (vouchers.get(i).getTag().contains("`")) {
                String[] tags = vouchers.get(i).getTag().split("`");
                for (int i2 = 0; i2 < tags.length; i2++) {
                    final int finalI = i2;
                    // runOnUiThread runs the block immediately when called on the UI thread, as it
                    // is here during onCreateView, so the list is filled before setTags below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Duplicates are dropped case-insensitively, so the spelling seen
                            // first, from the newest voucher, is the one kept.
                            if (isNewTag(suggestions, tags[finalI])) {
                                suggestions.add(tags[finalI]);
                            }
                        }
                    });
                }
            } else {
                final int finalI1 = i;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNewTag(suggestions, vouchers.get(finalI1).getTag())) {
                            suggestions.add(vouchers.get(finalI1).getTag());
                        }
                    }
                });
            }

        }


        // Category tags are appended after the recent ones without the duplicate check.
        suggestions.addAll(currentSuggestions);
        suggestionInput.setTags(suggestions);

    }

    private void bindViews(View v) {
        tagInput = v.findViewById(R.id.et_tag);
        suggestionInput = v.findViewById(R.id.et_tag_suggestion);
        applyButton = v.findViewById(R.id.btn_apply);
        closeButton = v.findViewById(R.id.iv_close);
        suggestionLabel = v.findViewById(R.id.txt_suggestion);
    }

    private void loadTags() {

        ArrayList<String> tags;

        // If the category is missing, or has no tag string, only recent voucher tags are
        // suggested.
        if (SugarRecord.findById(Hkb_category.class, categoryId) != null) {
            String categoryTags = SugarRecord.findById(Hkb_category.class, categoryId).getFlex3();

            if (categoryTags != null) {
                // The category's tags are stored in flex3, joined by ~.
                tags = new ArrayList<>(Arrays.asList(categoryTags.split("~")));
                // Drop the category tags that are already applied
                try {
                    for (int i = 0; i < tags.size(); i++) {
                        for (int i2 = 0; i2 < initialTags.length; i2++) {
                            if (tags.get(i).equalsIgnoreCase(initialTags[i2])) {
                                // Stepping i back after a removal stops the element that slid into
                                // slot i from being skipped.
                                tags.remove(i--);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // If initialTags is null, the inner loop throws and is caught here, so the
                    // category tags stay unfiltered.
                    e.printStackTrace();
                }

                suggestionInput.setTags(tags);
                loadSuggestions(tags);
            } else {
                loadSuggestions(new ArrayList<String>());
            }
        } else {
            loadSuggestions(new ArrayList<String>());
        }

        // Values above 1 hide the suggestion label, while the suggestion field itself stays
        // visible.
        if (isExpense > 1) {
            suggestionLabel.setVisibility(View.GONE);
        }

        tagInput.setTags(initialTags);
    }

    private void setTagsListener() {
        suggestionInput.setTagsListener(new TagsEditText.TagsListener() {
            @Override
            public void onTagSelected(String tag) {
                List<String> currentTags = tagInput.getTags();
                currentTags.add(tag);
                tagInput.setTags(currentTags.toArray(new String[currentTags.size()]));
            }

            @Override
            public void onTagsChanged(Collection<String> tags) {

            }

            @Override
            public void onEditingFinished() {

            }
        });
    }

    private void setListeners() {
        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_tag, container, false);
        readArguments();
        bindViews(layout);
        loadTags();
        setTagsListener();
        setListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.btn_apply:

                // Text the user typed that never became a tag is turned into one if it is longer
                // than two characters, so "abc" becomes a tag and "ab" does not.
                if (tagInput.getTags().size() == 0 && tagInput.getText().toString().length() > 2) {
                    tagInput.setTags(tagInput.getText().toString());
                }
                if (listener != null) {
                    listener.onTagsChanged(tagInput.getTags());
                }
                getDialog().dismiss();
                break;
        }
    }
}
