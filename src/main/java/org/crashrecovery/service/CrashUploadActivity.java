/*
 * Shows a crash prompt with two buttons. Upload forwards the report extra unchanged to
 * CrashRecoveryService and closes the screen, while cancel closes it without starting the service.
 */
package org.crashrecovery.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.obnotix.handler.LayoutIds;
import org.obnotix.handler.StringIds;
import org.obnotix.handler.ViewIds;

/**
 * Tells the user the app crashed and asks to upload the report ("upload_bean"); upload hands it
 * to the recovery service, cancel drops it.
 */
public class CrashUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layout_fragment_privacy);
        ((TextView) findViewById(ViewIds.cr_text_view_title)).setText(StringIds.cr_title);
        ((TextView) findViewById(ViewIds.cr_text_view_content)).setText(StringIds.cr_upload_description);
        findViewById(org.obnotix.handler.R.id.cr_button_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same extra under the same key the service reads, and when the extra
                // is absent the service does nothing.
                startService(new Intent(CrashUploadActivity.this, CrashRecoveryService.class)
                        .putExtra("upload_bean", getIntent().getSerializableExtra("upload_bean")));
                // The screen closes right after the service starts, because the upload runs in the
                // service.
                finish();
            }
        });
        findViewById(org.obnotix.handler.R.id.cr_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
