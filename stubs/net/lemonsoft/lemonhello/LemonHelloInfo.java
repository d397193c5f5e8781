/*
 * Stand-in for LemonHelloInfo of the net.lemonsoft.lemonhello dialog library: what the dialog
 * shows. show(Context) opens an android.app.Dialog built in code: the title, the content in the
 * content colour and one button per action, side by side in the order they were added, each in
 * its action's colour; a tap calls that action's delegate, which closes the dialog by hide().
 */
package net.lemonsoft.lemonhello;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LemonHelloInfo {

    private String title;
    private String content;
    private int contentColor = Color.DKGRAY;
    private final List<LemonHelloAction> actions = new ArrayList<>();

    public LemonHelloInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public LemonHelloInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public LemonHelloInfo setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public void show(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LemonHelloView helloView = new LemonHelloView(dialog);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        root.setBackgroundColor(Color.WHITE);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);
        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setTextColor(contentColor);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tvContent);
        LinearLayout bar = new LinearLayout(context);
        for (final LemonHelloAction action : actions) {
            Button button = new Button(context);
            button.setText(action.title);
            button.setTextColor(action.titleColor);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.delegate.onClick(helloView, LemonHelloInfo.this, action);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        dialog.setContentView(root);
        dialog.show();
    }
}
