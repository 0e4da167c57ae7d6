/*
 * Filters what the user types into the rename dialog's input field through
 * StringUtil.restrictedText with rule 3.
 */
package com.cyretix.anybox.ui.file

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.util.StringUtil

internal class FileListRenameTextWatcher(private val renameDialog: MaterialDialog) :
        TextWatcher {

    override fun onTextChanged(charSequence: CharSequence?, arg1: Int,
                               arg2: Int, arg3: Int) {
        // The charSequence argument is ignored and the field is read directly, and !! throws if
        // the dialog has no input field.
        val renameEditText: EditText = renameDialog.getInputEditText()!!
        val typedText: String = renameEditText.text.toString()
        val restrictedText: String = StringUtil.restrictedText(typedText,
                StringUtil.getRule(3))
        // The comparison stops setText from being repeated when this watcher runs again on the
        // rewritten text. The cursor then moves to the end, so text filtered down to 9 characters
        // gets selection 9.
        if (typedText != restrictedText) {
            renameEditText.setText(restrictedText)
            renameEditText.setSelection(restrictedText.length)
        }
    }

    override fun beforeTextChanged(arg0: CharSequence?, arg1: Int,
                                   arg2: Int, arg3: Int) {

    }

    override fun afterTextChanged(arg0: Editable?) {}

}
