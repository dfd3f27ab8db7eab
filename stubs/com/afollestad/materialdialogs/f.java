// Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs.f) and its builder
// f.e: shown as a platform AlertDialog (title, content, buttons, lists, input, check box, progress).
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

public class f {

    /** Button callback. */
    public interface n {
        void a(f dialog, b which);
    }

    /** Plain list: the tapped item. */
    public interface i {
        void a(f dialog, View itemView, int which, CharSequence text);
    }

    /** Single choice: the chosen item. */
    public interface k {
        boolean a(f dialog, View itemView, int which, CharSequence text);
    }

    /** Multi choice: the checked items, on the positive button. */
    public interface j {
        boolean a(f dialog, Integer[] which, CharSequence[] text);
    }

    /** Input: the typed text, on the positive button. */
    public interface h {
        void a(f dialog, CharSequence input);
    }

    final e builder;
    final AlertDialog dialog;
    private EditText input;
    private CheckBox checkBox;
    private ProgressBar progressBar;
    private int selected;
    private boolean[] checked;

    protected f(final e builder) {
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
                            builder.singleCallback.a(f.this, dialog.getListView(), which, items[which]);
                            if (builder.autoDismiss) dismiss();
                        }
                    }
                });
            } else {
                ab.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listCallback != null) {
                            builder.listCallback.a(f.this, dialog.getListView(), which, items[which]);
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
        listen(DialogInterface.BUTTON_POSITIVE, b.POSITIVE);
        listen(DialogInterface.BUTTON_NEGATIVE, b.NEGATIVE);
        listen(DialogInterface.BUTTON_NEUTRAL, b.NEUTRAL);
    }

    private void listen(int button, final b which) {
        View view = dialog.getButton(button);
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(which);
            }
        });
    }

    private void click(b which) {
        CharSequence[] items = builder.items;
        if (which == b.POSITIVE) {
            if (builder.singleCallback != null && selected >= 0 && selected < items.length) {
                builder.singleCallback.a(this, dialog.getListView(), selected, items[selected]);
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
                builder.multiCallback.a(this, indices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
            }
            if (builder.inputCallback != null) builder.inputCallback.a(this, input.getText());
        }
        n callback = which == b.POSITIVE ? builder.onPositive : which == b.NEGATIVE ? builder.onNegative : builder.onNeutral;
        if (callback != null) callback.a(this, which);
        if (builder.onAny != null) builder.onAny.a(this, which);
        if (builder.autoDismiss) dismiss();
    }

    /** Whether the check box prompt is checked. */
    public boolean k() {
        return checkBox != null && checkBox.isChecked();
    }

    /** Sets the progress of a determinate progress dialog. */
    public void a(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class e {
        final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText;
        n onPositive, onNegative, onNeutral, onAny;
        CharSequence[] items;
        i listCallback;
        k singleCallback;
        int selectedIndex = -1;
        j multiCallback;
        Integer[] selectedIndices;
        h inputCallback;
        CharSequence inputHint, inputPrefill;
        CharSequence checkBoxText;
        boolean checkBoxChecked;
        CompoundButton.OnCheckedChangeListener checkBoxListener;
        int progressMax = -1;
        boolean indeterminate;
        boolean autoDismiss = true, cancelable = true, canceledOnTouchOutside = true;

        public e(Context context) {
            this.context = context;
        }

        /** Title. */
        public e e(int res) {
            return e(context.getText(res));
        }

        public e e(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Content. */
        public e a(int res) {
            return a(context.getText(res));
        }

        public e a(CharSequence content) {
            this.content = content;
            return this;
        }

        /** List items. */
        public e a(Collection<?> items) {
            CharSequence[] texts = new CharSequence[items.size()];
            int x = 0;
            for (Object item : items) texts[x++] = String.valueOf(item);
            this.items = texts;
            return this;
        }

        public e a(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** Plain list callback. */
        public e a(i callback) {
            this.listCallback = callback;
            return this;
        }

        /** Single choice with the preselected index (-1 for none). */
        public e a(int selectedIndex, k callback) {
            this.selectedIndex = selectedIndex;
            this.singleCallback = callback;
            return this;
        }

        /** Multi choice with the preselected indices. */
        public e a(Integer[] selectedIndices, j callback) {
            this.selectedIndices = selectedIndices;
            this.multiCallback = callback;
            return this;
        }

        /** Input field with hint and prefill; adds an OK button when there is no positive one. */
        public e a(int hint, int prefill, h callback) {
            this.inputHint = context.getText(hint);
            this.inputPrefill = context.getText(prefill);
            this.inputCallback = callback;
            if (positiveText == null) positiveText = context.getText(android.R.string.ok);
            return this;
        }

        /** Check box prompt. */
        public e a(int res, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
            this.checkBoxText = context.getText(res);
            this.checkBoxChecked = isChecked;
            this.checkBoxListener = listener;
            return this;
        }

        /** Progress: indeterminate, or determinate up to max. */
        public e a(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.progressMax = Math.max(max, 0);
            return this;
        }

        public e a(boolean indeterminate, int max, boolean showMinMax) {
            return a(indeterminate, max);
        }

        /** Whether a button press closes the dialog. */
        public e a(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** Whether back closes the dialog. */
        public e b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside closes the dialog. */
        public e c(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Positive text and callback. */
        public e d(int res) {
            return d(context.getText(res));
        }

        public e d(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public e d(n callback) {
            this.onPositive = callback;
            return this;
        }

        /** Negative text and callback. */
        public e b(int res) {
            return b(context.getText(res));
        }

        public e b(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public e b(n callback) {
            this.onNegative = callback;
            return this;
        }

        /** Neutral text and callback. */
        public e c(int res) {
            return c(context.getText(res));
        }

        public e c(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public e c(n callback) {
            this.onNeutral = callback;
            return this;
        }

        /** Callback for any button. */
        public e a(n callback) {
            this.onAny = callback;
            return this;
        }

        /** Builds the dialog without showing it. */
        public f c() {
            return new MaterialDialog(this);
        }

        /** Builds and shows the dialog. */
        public f d() {
            f built = c();
            built.dialog.show();
            return built;
        }
    }
}
