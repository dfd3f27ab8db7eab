// Stand-in for material-dialogs' MaterialDialog and its Builder: shown as a platform AlertDialog (title, content, buttons, lists, input, check box, progress).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike material-dialogs, where MaterialDialog is itself a Dialog, this stub only wraps a
 * platform AlertDialog, and of the Dialog methods it offers only dismiss and isShowing.
 */
public class MaterialDialog {

    /** Button callback. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Plain list: the tapped item. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    /** Single choice: the chosen item. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Multi choice: the checked items, on the positive button. */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /** Input: the typed text, on the positive button. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    final Builder builder;
    final AlertDialog dialog;
    private EditText input;
    private CheckBox checkBox;
    private ProgressBar progressBar;
    private int selected;
    private boolean[] checked;

    protected MaterialDialog(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        selected = builder.selectedIndex;
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(builder.title);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad / 2, pad, 0);
        final CharSequence[] items = builder.items;
        if (items != null) {
            // The platform list hides behind a message, so the content goes above the extra views.
            if (builder.content != null) {
                TextView contentView = new TextView(context);
                contentView.setText(builder.content);
                panel.addView(contentView);
            }
            if (builder.multiCallback != null) {
                checked = new boolean[items.length];
                if (builder.selectedIndices != null) {
                    for (Integer index : builder.selectedIndices) {
                        if (index != null && index >= 0 && index < items.length) checked[index] = true;
                    }
                }
                ab.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });
            } else if (builder.singleCallback != null) {
                ab.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                        // Without a positive button the choice is reported at once.
                        if (builder.positiveText == null) {
                            // The boolean the callback returns is ignored, and the tapped radio
                            // stays checked; in material-dialogs that return value decides whether
                            // the selection is allowed.
                            builder.singleCallback.onSelection(MaterialDialog.this, dialog.getListView(), which, items[which]);
                            if (builder.autoDismiss) dismiss();
                        }
                    }
                });
            } else {
                ab.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listCallback != null) {
                            builder.listCallback.onSelection(MaterialDialog.this, dialog.getListView(), which, items[which]);
                        }
                    }
                });
            }
        } else {
            ab.setMessage(builder.content);
        }
        if (builder.inputCallback != null) {
            input = new EditText(context);
            input.setHint(builder.inputHint);
            input.setText(builder.inputPrefill);
            panel.addView(input);
        }
        if (builder.checkBoxText != null) {
            checkBox = new CheckBox(context);
            checkBox.setText(builder.checkBoxText);
            checkBox.setChecked(builder.checkBoxChecked);
            checkBox.setOnCheckedChangeListener(builder.checkBoxListener);
            panel.addView(checkBox);
        }
        if (builder.progressMax >= 0) {
            if (builder.indeterminate) {
                progressBar = new ProgressBar(context);
            } else {
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(builder.progressMax);
            }
            panel.addView(progressBar);
        }
        if (panel.getChildCount() > 0) ab.setView(panel);
        if (builder.positiveText != null) ab.setPositiveButton(builder.positiveText, null);
        if (builder.negativeText != null) ab.setNegativeButton(builder.negativeText, null);
        if (builder.neutralText != null) ab.setNeutralButton(builder.neutralText, null);
        ab.setCancelable(builder.cancelable);
        dialog = ab.create();
        if (!builder.canceledOnTouchOutside) dialog.setCanceledOnTouchOutside(false);
        // Creating the dialog makes its buttons, which then report through the callbacks below.
        dialog.create();
        listen(DialogInterface.BUTTON_POSITIVE, DialogAction.POSITIVE);
        listen(DialogInterface.BUTTON_NEGATIVE, DialogAction.NEGATIVE);
        listen(DialogInterface.BUTTON_NEUTRAL, DialogAction.NEUTRAL);
    }

    private void listen(int button, final DialogAction which) {
        View view = dialog.getButton(button);
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(which);
            }
        });
    }

    private void click(DialogAction which) {
        CharSequence[] items = builder.items;
        if (which == DialogAction.POSITIVE) {
            if (builder.singleCallback != null && selected >= 0 && selected < items.length) {
                builder.singleCallback.onSelection(this, dialog.getListView(), selected, items[selected]);
            }
            if (builder.multiCallback != null) {
                List<Integer> indices = new ArrayList<>();
                List<CharSequence> texts = new ArrayList<>();
                for (int x = 0; x < checked.length; x++) {
                    if (checked[x]) {
                        indices.add(x);
                        texts.add(items[x]);
                    }
                }
                builder.multiCallback.onSelection(this, indices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
            }
            if (builder.inputCallback != null) builder.inputCallback.onInput(this, input.getText());
        }
        SingleButtonCallback callback = which == DialogAction.POSITIVE ? builder.onPositive : which == DialogAction.NEGATIVE ? builder.onNegative : builder.onNeutral;
        if (callback != null) callback.onClick(this, which);
        if (builder.onAny != null) builder.onAny.onClick(this, which);
        if (builder.autoDismiss) dismiss();
    }

    /** Whether the check box prompt is checked. */
    public boolean isPromptCheckBoxChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    /** Sets the progress of a determinate progress dialog. */
    public void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText;
        SingleButtonCallback onPositive, onNegative, onNeutral, onAny;
        CharSequence[] items;
        ListCallback listCallback;
        ListCallbackSingleChoice singleCallback;
        int selectedIndex = -1;
        ListCallbackMultiChoice multiCallback;
        Integer[] selectedIndices;
        InputCallback inputCallback;
        CharSequence inputHint, inputPrefill;
        CharSequence checkBoxText;
        boolean checkBoxChecked;
        CompoundButton.OnCheckedChangeListener checkBoxListener;
        int progressMax = -1;
        boolean indeterminate;
        boolean autoDismiss = true, cancelable = true, canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title. */
        public Builder title(int res) {
            return title(context.getText(res));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Content. */
        public Builder content(int res) {
            return content(context.getText(res));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** List items. */
        public Builder items(Collection<?> items) {
            CharSequence[] texts = new CharSequence[items.size()];
            int x = 0;
            for (Object item : items) texts[x++] = String.valueOf(item);
            this.items = texts;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** Plain list callback. */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** Single choice with the preselected index (-1 for none). */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleCallback = callback;
            return this;
        }

        /** Multi choice with the preselected indices. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiCallback = callback;
            return this;
        }

        /** Input field with hint and prefill; adds an OK button when there is no positive one. */
        public Builder input(int hint, int prefill, InputCallback callback) {
            this.inputHint = context.getText(hint);
            // Both resource ids go through getText, so an id of 0 throws
            // Resources.NotFoundException here, while material-dialogs takes 0 to mean no hint or
            // no prefill.
            this.inputPrefill = context.getText(prefill);
            this.inputCallback = callback;
            if (positiveText == null) positiveText = context.getText(android.R.string.ok);
            return this;
        }

        /** Check box prompt. */
        public Builder checkBoxPromptRes(int res, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
            this.checkBoxText = context.getText(res);
            this.checkBoxChecked = isChecked;
            this.checkBoxListener = listener;
            return this;
        }

        /** Progress: indeterminate, or determinate up to max. */
        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.progressMax = Math.max(max, 0);
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            // showMinMax is dropped, so no min and max labels appear under the bar, as
            // material-dialogs shows them when it is true.
            return progress(indeterminate, max);
        }

        /** Whether a button press closes the dialog. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** Whether back closes the dialog. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside closes the dialog. */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Positive text and callback. */
        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /** Negative text and callback. */
        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** Neutral text and callback. */
        public Builder neutralText(int res) {
            return neutralText(context.getText(res));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        /** Callback for any button. */
        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog built = build();
            built.dialog.show();
            return built;
        }
    }
}
