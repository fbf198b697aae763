// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs): the served 0.9.6.0 is built on the old support
// library, and its adapter(...) takes the old RecyclerView, which the app's AndroidX adapters are not:
// a Dialog showing a title, content text, a custom view or a list (RecyclerView), and positive/negative
// buttons that call their callbacks and then close it.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every click dismisses the dialog after its callback, as the library does with its default
 * autoDismiss; this stub offers no way to turn that off.
 */
public class MaterialDialog extends Dialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Button positiveButton;
    private final Button negativeButton;
    private RecyclerView recyclerView;

    private MaterialDialog(Builder b) {
        super(b.context);
        int pad = (int) (24 * b.context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (b.title != null) {
            TextView title = new TextView(b.context);
            title.setText(b.title);
            title.setTextSize(20);
            root.addView(title);
        }
        if (b.content != null) {
            TextView content = new TextView(b.context);
            content.setText(b.content);
            content.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(content);
        }
        if (b.customViewRes != 0) {
            LayoutInflater.from(b.context).inflate(b.customViewRes, root, true);
        }
        if (b.adapter != null) {
            recyclerView = new RecyclerView(b.context);
            recyclerView.setLayoutManager(b.layoutManager);
            recyclerView.setAdapter(b.adapter);
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        LinearLayout buttons = new LinearLayout(b.context);
        buttons.setGravity(android.view.Gravity.END);
        negativeButton = button(b.context, b.negativeText, DialogAction.NEGATIVE, b.onNegative, buttons);
        positiveButton = button(b.context, b.positiveText, DialogAction.POSITIVE, b.onPositive, buttons);
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, CharSequence text, final DialogAction action, final SingleButtonCallback callback, LinearLayout row) {
        Button button = new Button(context);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            dismiss();
        });
        row.addView(button);
        return button;
    }

    public View getActionButton(DialogAction which) {
        // NEUTRAL gives the positive button here, while the library returns its neutral button.
        return which == DialogAction.NEGATIVE ? negativeButton : positiveButton;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        int customViewRes;
        RecyclerView.Adapter<?> adapter;
        RecyclerView.LayoutManager layoutManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * wrapInScrollView is ignored here, while the library puts the view in a ScrollView when
         * it is true. The library also throws if content was set before a custom view, which this
         * stub allows.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
