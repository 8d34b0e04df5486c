package com.OBMETRA.WatermarkNet;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Privacy statement shown on first start. The content is set here, so Welcome can look up
 * tv_privacy_tips, btn_exit and btn_enter before show().
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacydialog);
		setCancelable(false);
	}
}
