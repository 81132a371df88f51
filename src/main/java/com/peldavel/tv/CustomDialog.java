/*
 * Builds and shows a centred, title-less dialog whose size and offset come from static fields that
 * every CustomDialog and Builder share. A Builder collects the message, an optional replacement
 * content view and the window geometry. create() inflates the dialog layout and fills it, then
 * calls the overridden setContentView, which applies the shared geometry to the window. Because
 * the size fields are static and never reset, a size set by one builder also applies to later
 * dialogs.
 */
package com.peldavel.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.happly.link.R;

public class CustomDialog extends Dialog {
	/**
	 * Static, so set through any Builder and read by every dialog. Width and height take effect
	 * only when both are positive.
	 */
	private static int mWidth;
	private static int mHeight;
	private static int mAfterX;
	private static int mAfterY;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// With setDiglogMatrix(600, 400) the window becomes 600x400. With (600, 0) it keeps the
		// size given by the theme and layout.
		if (mWidth > 0 && mHeight > 0) {
			params.width = mWidth;
			params.height = mHeight;
		}
		// The offsets move the window away from its centred position. A new Builder resets them to
		// 0.
		params.y = mAfterY;
		params.x = mAfterX;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public static class Builder {
		private Context mContext;
		private String message;
		private String positiveButtonText;
		private View mContentView;
		private DialogInterface.OnClickListener
				positiveButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
			// Only the offsets are reset here. A width and height set through an earlier Builder
			// stay in force.
			mAfterX= 0;
			mAfterY= 0;
		}

		public Builder setDiglogMatrix(int width, int height) {
			mWidth = width;
			mHeight = height;
			return this;
		}

		public Builder setDiglogShowAfter(int x, int y) {
			mAfterX = x;
			mAfterY = y;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) mContext.getText(message);
			return this;
		}

		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}


		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext,
					R.style.custom_dialog);
			View layout =  View.inflate(mContext,
					R.layout.hpplay_custom_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The positive button only closes the dialog. The positive text and listener fields
			// are never read by create().
			layout.findViewById(R.id.positiveputton)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			if (message != null) {
				((TextView) layout.findViewById(com.xcy8.ads.R.id.message))
						.setText(message);
			}
			// When a content view is given, it replaces whatever the layout's content container
			// holds and fills it.
			if (null != mContentView) {
				((RelativeLayout)layout.findViewById(R.id.content)).removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.content)).addView(
						mContentView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// This call comes last so that the overridden setContentView applies the window size,
			// offset and transparent background after the layout is built.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
