// Stand-in for material's TextInputLayout: a vertical LinearLayout holding its EditText; setError
// shows the error text in a TextView below it, and null hides it.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView errorView;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setError(CharSequence error) {
        if (error == null) {
            if (errorView != null) errorView.setVisibility(View.GONE);
            return;
        }
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.RED);
            addView(errorView);
        }
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    public CharSequence getError() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE ? errorView.getText() : null;
    }
}
