package com.ralbenix.lhzs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenix.Activity.BaseActivity;
import com.ms6.lhzs.R;

/**
 * Shows a web page in the app: help pages of the service (BASE_URL/help/...), the pages that
 * server-configured items point at, links from chat and payment pages. Extras: "url", the page;
 * "isFromSplash", opened from the start screen, so leaving it goes on to the main screen. Links
 * to http(s) pages stay in the view; other schemes (a payment app, a phone number) are handed to
 * the app that opens them.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView title;
	private ProgressBar progress;
	private boolean isFromSplash;

	@Override
	protected int getResourceId() {
		return R.layout.activity_web;
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.web_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.web_title);
		progress = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Splash.showToast(WebActivity.this, false, "没有可以打开该链接的应用");
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String text) {
				if (!TextUtils.isEmpty(text)) title.setText(text);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			Splash.showToast(this, false, "链接为空");
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (isFromSplash) {
			startActivity(new Intent(this, MainActitity.class));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
