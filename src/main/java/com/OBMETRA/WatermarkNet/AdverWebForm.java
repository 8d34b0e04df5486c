package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;

public class AdverWebForm extends Activity implements View.OnClickListener {
	private Button buttonCancel;
	private TextView title;
	private WebView webView;
	private Handler handler;
	/**
	 * pd is created in init, so init must run before the handler can receive message 0 or 1.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webform);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_left);

		title = (TextView) findViewById(R.id.titleTextView);
		webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// init runs before loadUrl so the settings and both clients already apply to the first
		// page.
		init();
		String m_Url;
		if(ParamsManager.get(this)._ProductURL.contains("http://")||ParamsManager.get(this)._ProductURL.contains("https://"))
			m_Url=ParamsManager.get(this)._ProductURL;
		else
			m_Url="http://"+ParamsManager.get(this)._ProductURL;

		// This first load does not go through loadurl, so no show message is sent. The progress
		// callback still sends 1, and dismissing a dialog that is not showing has no visible
		// effect.
		webView.loadUrl(m_Url);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(this);
		buttonCancel.setText(R.string.button_back);
		title.setText(R.string.Ader_Website);

		try {
			// This handler is created on the main thread, so its messages run there: 0 shows the
			// loading dialog and 1 dismisses it. WebView callbacks also arrive on the main thread,
			// so they fire only after onCreate has set handler.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						case 0:
							pd.show();
							break;
						case 1:
							pd.dismiss();
							break;
						default:
							break;
						}
					}
					super.handleMessage(msg);
				}
			};

		} catch (Exception e) {
			// This alert appears only if creating the handler throws; page load failures do not
			// reach it.
			new AlertDialog.Builder(AdverWebForm.this)
					.setTitle(R.string.main_Attention)
					.setMessage("网页访问出错！")
					.setPositiveButton(R.string.button_ok, null).show();

		}
		
	}

	// 设置WebView
	public void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true); // 关键点
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 关键点
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.setWebViewClient(new WebViewClient() {
			// Returning true tells the WebView the app handles the navigation itself. Each link
			// then goes through loadurl and stays in this view instead of opening an outside
			// browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				loadurl(view, url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The dialog is dismissed only at full progress, so a load that never reaches 100
				// leaves it showing.
				if (progress == 100) {
					// Dismissal goes through the handler, so the dialog is touched only on the
					// main thread.
					handler.sendEmptyMessage(1);

				}
				super.onProgressChanged(view, progress);
			}
		});
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}

	// 用WebView显示图片，可使用这个参数 设置网页布局类型：
	// 1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
	// 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放

	public void loadurl(final WebView view, final String url) {
		// Each followed link starts its own short-lived thread.
		new Thread() {
			public void run() {
				// show() and loadUrl are posted to the main thread rather than called from this
				// worker.
				handler.sendEmptyMessage(0);
				view.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	public void onClick(View v) {
		if (v == buttonCancel) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			// The WebView is removed from its parent before destroy, as the platform requires for
			// a WebView.
			ViewParent parent = webView.getParent();

			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(webView);
			}

			webView.destroy();

			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
}
