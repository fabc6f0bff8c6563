package com.dalviria.iqqijni.persian;

import android.os.Bundle;

import iqt.iqqi.inputmethod.Resource.WebViewActivity;

/**
 * The candidate bar's event button: shows the maker's marketing page.
 */
public class MarketingWebViewActivity extends WebViewActivity {
	private static final String MARKETING_URL = "http://www.vendor.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setWebViewUrl(MARKETING_URL);
		super.onCreate(savedInstanceState);
	}
}
