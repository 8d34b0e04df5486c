/*
 * Dialog button listener that finishes the given Direction screen without setting a result.
 */
package com.OBMETRA.WatermarkNet;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final Direction activity;

	FinishClickListener(Direction activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}

}
