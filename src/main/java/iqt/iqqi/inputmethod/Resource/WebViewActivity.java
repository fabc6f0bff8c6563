package iqt.iqqi.inputmethod.Resource;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose URL was set with setWebViewUrl before the activity was started.
 */
public class WebViewActivity extends Activity {
	private static String mUrl;

	public static void setWebViewUrl(String url) {
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		if (mUrl != null) {
			webView.loadUrl(mUrl);
		}
	}
}
