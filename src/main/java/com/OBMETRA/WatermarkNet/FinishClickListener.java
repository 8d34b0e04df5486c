package com.OBMETRA.WatermarkNet;

import android.content.DialogInterface;

/**
 * Dialog listener that finishes the given Direction activity on any button.
 */
class FinishClickListener implements DialogInterface.OnClickListener {

	final Direction action;

	FinishClickListener(Direction action) {
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.action.finish();
	}

}
