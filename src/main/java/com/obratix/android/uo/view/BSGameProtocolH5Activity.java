/*
 * Builds its whole screen in code from the starting Intent: a notice line, the user agreement and
 * privacy pages in two WebViews that split the leftover height, then Agree and Disagree buttons.
 * Only Agree reaches ProtocolObserver, and both buttons end the activity with finish.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.model.ProtocolModel;

/**
 * Shows the user agreement and privacy pages of the "privacy_protocol" model, with a notice of
 * the update when "needUpdate" is set. Agree tells ProtocolObserver with the
 * "protocol_toast_type" the page was opened with; either answer closes the page.
 */
public class BSGameProtocolH5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply a ProtocolModel under this extra; without one, model is null and
        // building the url array below throws.
        ProtocolModel model = (ProtocolModel) getIntent().getSerializableExtra("privacy_protocol");
        // Final so the Agree listener can capture it; 0 when the extra is missing.
        final int toastType = getIntent().getIntExtra("protocol_toast_type", 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView notice = new TextView(this);
        // The notice stays the layout's first child, which is where ProtocolFlowTest reads it.
        notice.setText(getIntent().getBooleanExtra("needUpdate", false)
                ? "The user agreement and privacy policy have been updated. Please read them again."
                : "Please read the user agreement and privacy policy.");
        layout.addView(notice);
        for (String url : new String[]{model.getUserAgreementUrl(), model.getPrivacyUrl()}) {
            WebView page = new WebView(this);
            page.loadUrl(url);
            // Each page gets height 0 and weight 1, so the two WebViews take equal shares of the
            // space the notice and buttons leave.
            layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        Button agree = new Button(this);
        agree.setText("Agree");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The observer learns of the agreement before the activity finishes; Disagree
                // below finishes without telling it.
                ProtocolObserver.getInstance().agree(toastType);
                finish();
            }
        });
        layout.addView(agree);
        Button disagree = new Button(this);
        disagree.setText("Disagree");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(disagree);
        setContentView(layout);
    }
}
