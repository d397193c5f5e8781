/*
 * Shows the privacy policy text with the host app's name filled in, under a title bar tinted to a
 * color the caller picks. Callers launch it through starActivity, which packs the name and color
 * into Intent extras that onCreate reads back; the back button just finishes the screen.
 */
package com.utils.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.utils.lib.R;

public class PrivacyPolicyActivity extends FragmentActivity {

    private static final String APP_NAME = "APP_NAME";

    private static final String BG_COLOR = "bgColor";

    /**
     * Forces the caller's window out of fullscreen before launching, then passes both values as
     * extras under the key constants above.
     */
    public static void starActivity(FragmentActivity activity, String appName, int color) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra(APP_NAME, appName);
        intent.putExtra(BG_COLOR, color);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        String appName = getIntent().getStringExtra(APP_NAME);
        // The default color applies only when the extra is absent; starActivity always supplies
        // one.
        int bgColor = getIntent().getIntExtra(BG_COLOR, getResources().getColor(R.color.u_default_color));
        StatusBarUtil.setColor(PrivacyPolicyActivity.this, bgColor, 25);
        View title = findViewById(R.id.u_fl_title_layout);
        TextView tvContent = findViewById(R.id.u_tv_content);
        title.setBackgroundColor(bgColor);
        findViewById(R.id.u_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // appName must be non-null here, because String.replace throws NullPointerException for a
        // null replacement; only exact matches of the placeholder are swapped.
        String regulation = getResources().getString(R.string.u_regulation).replace("XXX（APP名称）", appName);
        tvContent.setText(regulation);
    }

}
