// Stand-in for material-dialogs 0.9's com.afollestad.materialdialogs.DialogAction (own code,
// written from the app's callers): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
