/*
 * Shows the tixian_flow_activity layout and nothing else; no views are bound and no listeners are
 * set.
 */
package com.app.hongbaoyibai.activity.tixian;

import android.app.Activity;
import android.os.Bundle;

import com.app.hongbaoyibai.R;

public class TiXianFlowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_flow_activity);
    }

}
