/*
 * Base for view builders that hold a Context; subclasses supply getView.
 */
package com.peldavel.kubo.cloudlingkit.viewhandler;

import android.content.Context;
import android.view.View;

public abstract class ViewHandler {
    protected Context context;

    public ViewHandler(Context context){
        this.context = context;
    }

    public abstract View getView();
}
