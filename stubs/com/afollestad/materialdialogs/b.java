// Stand-in for material-dialogs' DialogAction enum (com.afollestad.materialdialogs.b): the button
// a callback reports. It is a DialogAction, the name the long-named callbacks use.
package com.afollestad.materialdialogs;

public enum b implements DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
