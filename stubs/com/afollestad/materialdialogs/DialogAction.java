// Stand-in for material-dialogs' DialogAction: the long name of the button enum b, which implements it.
package com.afollestad.materialdialogs;

public interface DialogAction {
}
