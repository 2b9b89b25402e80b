/*
 * Starts a Material alert dialog on the shared CodeUtil context with title and message set;
 * callers add buttons and then show it.
 */
package jkas.androidpe.resourcesUtils.dialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import jkas.codeUtil.CodeUtil;

public class DialogBuilder {

    public static MaterialAlertDialogBuilder getDialogBuilder(String title, String message) {
        CodeUtil.throwNewExceptionIfContextNull();
        return new MaterialAlertDialogBuilder(CodeUtil.context).setTitle(title).setMessage(message);
    }
}
