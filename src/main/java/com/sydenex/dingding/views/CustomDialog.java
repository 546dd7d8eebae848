/*
 * Builds the whole layout in code at construction: a padded vertical LinearLayout that holds
 * either a lone progress spinner or a message text above two buttons. A type of 1 picks the
 * spinner and any other type picks the message form. setMessage and setButton fill in the message
 * form afterwards.
 */
package com.sydenex.dingding.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义对话框. Type 1 is the wait dialog (a spinner, shown while a request runs); type 5 is a
 * message with two buttons (setMessage, setButton). The buttons do not close the dialog by
 * themselves: their listeners decide.
 */
public class CustomDialog extends Dialog {

	private TextView mMessageTxt;
	private Button mLeftBtn;
	private Button mRightBtn;

	public CustomDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp in pixels; at density 2.0 it comes to 32 px.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		if (type == 1) {
			// A transparent window background leaves only the spinner visible over the screen.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			layout.addView(new ProgressBar(context));
		} else {
			layout.setBackgroundColor(Color.WHITE);
			mMessageTxt = new TextView(context);
			mMessageTxt.setTextColor(Color.DKGRAY);
			mMessageTxt.setTextSize(16);
			mMessageTxt.setGravity(Gravity.CENTER);
			mMessageTxt.setPadding(0, padding, 0, padding);
			layout.addView(mMessageTxt);
			LinearLayout buttons = new LinearLayout(context);
			mLeftBtn = new Button(context);
			mRightBtn = new Button(context);
			// A width of 0 with weight 1 on each button splits the row evenly between the two.
			buttons.addView(mLeftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			buttons.addView(mRightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(buttons);
		}
		setContentView(layout);
	}

	/**
	 * Call this and setButton only on a dialog built with a type other than 1, since only that
	 * form creates the text and the buttons.
	 */
	public void setMessage(String message) {
		mMessageTxt.setText(message);
	}

	public void setButton(String leftText, View.OnClickListener leftListener,
			String rightText, View.OnClickListener rightListener) {
		mLeftBtn.setText(leftText);
		mLeftBtn.setOnClickListener(leftListener);
		mRightBtn.setText(rightText);
		mRightBtn.setOnClickListener(rightListener);
	}
}
