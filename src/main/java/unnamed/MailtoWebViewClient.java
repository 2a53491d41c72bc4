/*
 * WebView client for PrivacyPolicyFragment. It turns mailto links into an email intent built by
 * createEmailIntent from the parsed to, subject, body and cc fields. It loads every other URL in
 * the same view.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvino.idomovepro.fragments.PrivacyPolicyFragment;

public class MailtoWebViewClient extends WebViewClient {

    final PrivacyPolicyFragment fragment;

    public MailtoWebViewClient(PrivacyPolicyFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A mailto link that arrives while the fragment has no activity falls through to the
        // default handling at the end.
        if (url.startsWith("mailto:")) {
            final Activity c = fragment.getActivity();

            if (c != null) {
                MailTo mailTo = MailTo.parse(url);
                c.startActivity(PrivacyPolicyFragment.createEmailIntent(fragment, c, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
                view.reload(); // Reloads the current 'frozen' content
                return true;
            }
        } else {
            // Other URLs are loaded here directly, and the method still returns the default result
            // below.
            view.loadUrl(url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Logs the loaded page's URL at error level under the tag "TAG".
        Log.e("TAG", view.getUrl());
    }

}
