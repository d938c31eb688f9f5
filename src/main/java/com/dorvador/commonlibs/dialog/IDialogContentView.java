/*
 * Declares one callback that is handed a View together with a Dialog.
 */
package com.dorvador.commonlibs.dialog;

import android.app.Dialog;
import android.view.View;

public interface IDialogContentView {

    void setView(View view, Dialog dialog);

}
