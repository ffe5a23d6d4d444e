/*
 * Dislike option picker for a document. Options one to three return RESULT_OK with an "option"
 * extra of 1, 7 or 8. The fourth opens DocFeedbackActivity with the document and channel ids, and
 * passes its data on as this dialog's result when it returns with RESULT_OK under request 102. The
 * dialog closes after any return from that screen and slides out downward.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.Analytics;

public class DislikeOptionDialog extends HipuBaseActivity implements View.OnClickListener {

    private String channelId = null;
    private String docId = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result arriving here closes the dialog; only an OK from request 102 is passed on,
        // otherwise the result stays at the platform default, RESULT_CANCELED.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    public void onCancel(View view) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View view) {
        // Defaults to 1, so a click from a view with none of the four ids also returns option 1.
        int sel = 1;
        int id = view.getId();
        if (id == R.id.dislike_option_1) {
            sel = 1;
        } else if (id == R.id.dislike_option_2) {
            sel = 7;
        } else if (id == R.id.dislike_option_3) {
            sel = 8;
        } else if (id == R.id.dislike_option_4) {
            Intent intent = new Intent(this, DocFeedbackActivity.class);
            intent.putExtra("docId", docId);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 102);
            // Returning keeps the dialog open until the feedback screen's result arrives.
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("option", sel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        showDimOverlay = false;

        if (!HipuApplication.getInstance().nightMode)
            setContentView(R.layout.dislike_doc_option_layout);
        else
            setContentView(R.layout.dislike_doc_option_layout_night);

        findViewById(R.id.dislike_option_1).setOnClickListener(this);
        findViewById(R.id.dislike_option_2).setOnClickListener(this);
        findViewById(R.id.dislike_option_3).setOnClickListener(this);
        findViewById(R.id.dislike_option_4).setOnClickListener(this);

        Intent intent = getIntent();
        // These ids are passed unchanged to the feedback screen under the same keys.
        docId = intent.getStringExtra("docId");
        channelId = intent.getStringExtra("channelId");

        Analytics.logEvent(this, "PageDocDislikeOption");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Repeated here so the slide-out is also requested when the dialog closes through finish
        // in onClick or onActivityResult.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
}
