/*
 * Shows the help page whose path the shared help data currently holds in a web view, and closes
 * when the cancel handler runs.
 */
package au.com.cybeza.holmanlightlabrary.Help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import au.com.cybeza.holmanlightlabrary.R;

public class LightHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_help);
        // The page is read only once, here, so the help index must be set on the shared instance
        // before this activity starts.
        LightHelpData helpData = LightHelpData.shareHelpData();
        WebView webviewHelp = (WebView)findViewById(R.id.webView_help);
        webviewHelp.loadUrl(helpData.helpPathString);

    }

    public void cancelOnClicked(View view){
        finish();
    }
}
