package com.example.meilinvsheng;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of an item, whose address comes in the intent extra "url".
 */
public class WedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wed_layout);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
