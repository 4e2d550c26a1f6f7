/*
 * Stand-in for the navigator SDK's user-report screen: it shows the report URLs of its config.
 */
package org.navigator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.userreport.base.ReportConfig;

public class ReportScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        try {
            ReportConfig config = (ReportConfig) Class.forName(getIntent().getStringExtra("config")).newInstance();
            text.setText(config.getUserUrl() + "\n" + config.getDsUrl() + "\n" + config.getDdUrl());
        } catch (Exception e) {
            text.setText(String.valueOf(e));
        }
        setContentView(text);
    }
}
