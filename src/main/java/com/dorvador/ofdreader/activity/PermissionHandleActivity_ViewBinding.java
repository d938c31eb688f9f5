/*
 * Binds PermissionHandleActivity's title and description TextViews by id, taken from either the
 * activity's decor view or a given root view, and clears both fields again on unbind.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class PermissionHandleActivity_ViewBinding implements Unbinder {
    private PermissionHandleActivity target;

    @UiThread
    public PermissionHandleActivity_ViewBinding(PermissionHandleActivity target) {
        // Uses the activity's decor view as the root that both ids are searched under.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionHandleActivity_ViewBinding(PermissionHandleActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or not a TextView, naming the quoted field in the message.
        target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.permission_title, "field 'permissionTitle'", TextView.class);
        target.permissionDescripe = Utils.findRequiredViewAsType(source, R.id.permission_descripe, "field 'permissionDescripe'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionHandleActivity target = this.target;
        // Clearing target before the fields makes a second unbind call throw instead of silently
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionTitle = null;
        target.permissionDescripe = null;
    }
}
