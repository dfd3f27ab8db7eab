// Stand-in for material-dialogs' DialogAction: the button a callback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
