/*
 * Shows the privacy policy page from AppConstants.PRIVACY_POLICY_URL in a full-screen WebView with
 * JavaScript on. A progress dialog covers loading until a page finishes, and link taps stay inside
 * the WebView. Load errors appear in an alert with the error description.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lanvanix.allvidplay.musichdplayer.R;

public class PrivacyPolicyactivity extends Activity {

    private WebView webView;
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ad_privacy_policy);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is built up front and reused, so repeated errors update the same dialog
        // instead of stacking new ones.
        final AlertDialog alertDialog = new AlertDialog.Builder(PrivacyPolicyactivity.this).create();

        progressDialog = ProgressDialog.show(PrivacyPolicyactivity.this, "Please Wait...", "Loading...");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Main", "Processing webview url click...");
                view.loadUrl(url);
                // Loading the URL here and returning true keeps navigation inside this WebView
                // rather than handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("Main", "Finished loading URL: " + url);
                // onPageFinished runs for every page, including later link navigations, so dismiss
                // is called only while the dialog is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Main", "Error: " + description);

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);

                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button only dismisses the dialog; the WebView stays on its
                        // current content.
                        return;
                    }
                });
                alertDialog.show();
            }
        });
        webView.loadUrl(AppConstants.PRIVACY_POLICY_URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
