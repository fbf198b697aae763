package com.jallanex.hk.c.components;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * EditText that holds a set of tags (used for transaction and goal tags, and for the tag
 * suggestions of TagDialog).
 */
public class TagsEditText extends AppCompatEditText {

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Tags are typed as text and end with a comma or a new line; the shown text is "a, b, ". */
    private static final String SEPARATOR = ", ";
    private static final int TAG_BACKGROUND = 0xFFDCE6F5;
    private final List<String> tags = new ArrayList<>();
    private boolean removable = true;
    private boolean updating;
    private TagsListener tagsListener;

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String text = s.toString().replace('\n', ',');
                String[] parts = text.split(",", -1);
                List<String> typed = new ArrayList<>();
                for (int i = 0; i < parts.length - 1; i++) {
                    if (parts[i].trim().length() > 0) {
                        typed.add(parts[i].trim());
                    }
                }
                String pending = parts[parts.length - 1].trim();
                boolean changed = !typed.equals(tags);
                tags.clear();
                tags.addAll(typed);
                if (changed || s.toString().contains("\n")) {
                    render(pending);
                    if (changed && tagsListener != null) {
                        tagsListener.onTagsChanged(getTags());
                    }
                }
            }
        });
    }

    /** Replaces the tags; empty and blank entries are skipped. */
    public void setTags(String... newTags) {
        tags.clear();
        if (newTags != null) {
            for (String tag : newTags) {
                if (tag != null && tag.trim().length() > 0) {
                    tags.add(tag.trim());
                }
            }
        }
        render("");
    }

    public void setTags(Collection<String> newTags) {
        setTags(newTags == null ? null : newTags.toArray(new String[0]));
    }

    /** A copy of the tags; changing it does not change the view. */
    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    /** Whether tapping a tag removes it (when no listener takes the tap). */
    public void setRemoved(boolean removable) {
        this.removable = removable;
    }

    public void setTagsListener(TagsListener listener) {
        this.tagsListener = listener;
    }

    private void render(String pending) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (String tag : tags) {
            int start = text.length();
            text.append(tag);
            text.setSpan(new BackgroundColorSpan(TAG_BACKGROUND), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(SEPARATOR);
        }
        text.append(pending);
        updating = true;
        setText(text);
        if (getText() != null && isFocused()) {
            setSelection(getText().length());
        }
        updating = false;
    }

    /** The index of the tag shown at a text offset, or -1. */
    private int tagAt(int offset) {
        int start = 0;
        for (int i = 0; i < tags.size(); i++) {
            int end = start + tags.get(i).length();
            if (offset >= start && offset <= end) {
                return i;
            }
            start = end + SEPARATOR.length();
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !tags.isEmpty()) {
            int index = tagAt(getOffsetForPosition(event.getX(), event.getY()));
            if (index >= 0) {
                String tag = tags.get(index);
                if (tagsListener != null) {
                    tagsListener.onTagSelected(tag);
                } else if (removable) {
                    tags.remove(index);
                    render("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && tagsListener != null) {
            tagsListener.onEditingFinished();
        }
    }

    /**
     * Told when a tag is tapped, when the tag set changes and when editing ends.
     */
    public interface TagsListener {
        void onTagSelected(String tag);

        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();
    }
}
