/*
 * Shows one HTML page bundled under the app's html-content assets folder in a WebView. The page's
 * file name and the toolbar title come from the launching intent's extras, and the title falls
 * back to a default when absent.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;

import insets.InsetsListener;

import ir.vellazo.homeworkout2.R;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;


public class HtmlViewerActivity extends BaseActivity {

	// ════════════════════════════════════════════════════════════
	//  عمومی
	// ════════════════════════════════════════════════════════════
	public static final int UNSET = 0;

	public ActionBar actionBar;
	public WebView webView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_html_viewer);
		View mainView = findViewById(R.id.main);

		// window insets handling for the root view
		InsetsListener insetsListener = new InsetsListener(9);
		ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setTitle("مطالب");
		}

		webView = findViewById(R.id.web_view);

		Bundle extras = getIntent().getExtras();

		// Without extras, nothing is loaded and the default title stays.
		if (extras != null) {
			// A missing file_name leaves only the folder path, so the folder URL itself is loaded.
			String fileName = extras.getString("file_name", "");
			String fileRoot = "file:///android_asset/html-content/";

			fileName = fileRoot + fileName;

			if (actionBar != null) {
				String appBarTitle = extras.getString("title", "مطالب");

				actionBar.setTitle(appBarTitle);
			}

			// JavaScript is enabled before loading, so scripts in the bundled page run.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(fileName);
		}
	}

}
