/*
 * Small replacement for the ActionSheet UI library (com.baoyz.actionsheet), written for this app;
 * see README. Its style ActionSheetStyleiOS7 is in stubs/res.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet at the bottom that lists the titles and a cancel button. A pick calls
 * onOtherButtonClick with its 0-based index; closing calls onDismiss, isCancel true unless a
 * title was picked.
 */
public class ActionSheet extends DialogFragment {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelButtonTitle;
    private String[] otherButtonTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        // The context is ignored in this stub, which builds its views from getActivity(). The
        // library's createBuilder passes the context on to its Builder.
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < otherButtonTitles.length; i++) {
            final int index = i;
            panel.addView(button(otherButtonTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isCancel = false;
                    if (listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
                    dismiss();
                }
            }));
        }
        panel.addView(button(cancelButtonTitle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private Button button(String title, View.OnClickListener onClick) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
