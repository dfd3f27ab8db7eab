// Stand-in for material-dialogs' MaterialDialog under its long name: the dialog f (which holds the
// logic) with the long-named builder members and callbacks the code calls.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

public class MaterialDialog extends f {

    MaterialDialog(f.e builder) {
        super(builder);
    }

    public interface SingleButtonCallback extends f.n {
        void onClick(MaterialDialog dialog, DialogAction which);

        @Override
        default void a(f dialog, b which) {
            onClick((MaterialDialog) dialog, which);
        }
    }

    public interface ListCallback extends f.i {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);

        @Override
        default void a(f dialog, View itemView, int which, CharSequence text) {
            onSelection((MaterialDialog) dialog, itemView, which, text);
        }
    }

    public interface ListCallbackSingleChoice extends f.k {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);

        @Override
        default boolean a(f dialog, View itemView, int which, CharSequence text) {
            return onSelection((MaterialDialog) dialog, itemView, which, text);
        }
    }

    public static class Builder extends f.e {

        public Builder(Context context) {
            super(context);
        }

        public Builder title(int res) {
            e(res);
            return this;
        }

        public Builder title(CharSequence title) {
            e(title);
            return this;
        }

        public Builder content(int res) {
            a(res);
            return this;
        }

        public Builder content(CharSequence content) {
            a(content);
            return this;
        }

        public Builder positiveText(int res) {
            d(res);
            return this;
        }

        public Builder positiveText(CharSequence text) {
            d(text);
            return this;
        }

        public Builder negativeText(int res) {
            b(res);
            return this;
        }

        public Builder negativeText(CharSequence text) {
            b(text);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            d(callback);
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            b(callback);
            return this;
        }

        public Builder items(CharSequence... items) {
            a(items);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            a(callback);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            a(selectedIndex, callback);
            return this;
        }

        public Builder checkBoxPromptRes(int res, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
            a(res, isChecked, listener);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            b(cancelable);
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            a(indeterminate, max, showMinMax);
            return this;
        }

        @Override
        public MaterialDialog d() {
            return (MaterialDialog) super.d();
        }

        public MaterialDialog show() {
            return d();
        }
    }
}
