/*
 * A confirm/cancel dialog. The constructors store the title, the button texts, an optional message
 * and a listener, and onCreate inflates the layout, sizes the window and copies those values into
 * the views. The isOnclick flag is reset by show and cleared by either button, and dismiss reads
 * it to decide whether to report doDismiss. So the listener hears about dismissals that no button
 * caused, and about none that a button caused.
 */
package com.utils.lib.utilsview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.utils.lib.R;

public class UDialog extends Dialog {
    /**
     * These values are held until onCreate copies them into the views; MSG also decides whether
     * the message view and its divider are shown.
     */
    private String mTitle, confirmButtonText, cacelButtonText, MSG;
    /**
     * Used for inflation and display metrics in onCreate; every constructor assigns it.
     */
    private Context context;
    private ClickListener clickListener;

    public String getmTitle() {
        return mTitle;
    }

    /**
     * Writes through to the view at once, so the dialog must already have run onCreate for title
     * to be found.
     */
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
        title.setText(mTitle);
    }

    public UDialog(@NonNull Context context) {
        super(context);
        init();
        this.context = context;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
        right.setText(confirmButtonText);
    }

    public String getCacelButtonText() {
        return cacelButtonText;
    }

    public void setCacelButtonText(String cacelButtonText) {
        this.cacelButtonText = cacelButtonText;
        left.setText(cacelButtonText);
    }

    public UDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
        this.context = context;
    }

    public UDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
        this.context = context;
    }

    /**
     * Inflation in onCreate uses uiContext, while the dialog window itself is built from context,
     * so the two may differ.
     */
    public UDialog(@NonNull Context context, Context uiContext, ClickListener listener) {
        super(context);
        init();
        this.context = uiContext;
        this.clickListener = listener;
    }

    /**
     * Uses the u_dialog theme; no message is set, so onCreate hides the message view and the
     * divider.
     */
    public UDialog(Context context, String title, String confirmButtonText, String cacelButtonText, ClickListener listener) {
        super(context, R.style.u_dialog);
        init();
        this.context = context;
        this.mTitle = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;

        this.clickListener = listener;

    }


    public UDialog(Context context, String title, String confirmButtonText, String cacelButtonText, String msg, ClickListener listener) {
        super(context, R.style.u_dialog);
        init();
        this.context = context;
        this.mTitle = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;

        this.clickListener = listener;
        this.MSG = msg;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the field rather than getContext(), so the inflating context is the one the
        // constructor received.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.exit_dialog_layout, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // On a screen 1080 pixels wide this gives 756 pixels; the int cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.7); // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(lp);


        title = findViewById(R.id.u_tv_title);
        left = findViewById(R.id.u_tv_left);
        right = findViewById(R.id.u_tv_right);
        msg = findViewById(R.id.u_tv_msg);
        TextView line = findViewById(R.id.tv_line);
        // The null checks keep the layout's own text for any value that was not supplied.
        if (mTitle != null)
            title.setText(mTitle);
        if (cacelButtonText != null)
            left.setText(cacelButtonText);
        if (confirmButtonText != null)
            right.setText(confirmButtonText);
        if (MSG != null)
            msg.setText(MSG);
        // isEmpty treats null and "" alike, so an empty message hides both the message view and
        // its divider line.
        msg.setVisibility(TextUtils.isEmpty(MSG) ? View.GONE : View.VISIBLE);
        line.setVisibility(TextUtils.isEmpty(MSG) ? View.GONE : View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first makes the dismiss below skip doDismiss, so the cancel
                // button reports only doCancel to the listener.
                isOnclick = false;
                dismiss();
                if (clickListener != null)
                    clickListener.doCancel();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does not close the dialog; the listener has to call dismiss
                // itself, and because the flag is now false that dismiss will not report
                // doDismiss.
                isOnclick = false;
                if (clickListener != null)
                    clickListener.doConfirm();
            }
        });


    }

    TextView left, right, title, msg;
    /**
     * True while the dialog is shown and no button has been pressed yet.
     */
    private boolean isOnclick = true;

    @Override
    public void show() {
        // Resetting here lets a reused dialog report a non-button dismissal again after an earlier
        // button press.
        isOnclick = true;
        super.show();
    }

    @Override
    public void dismiss() {

        // For example, the back key after show finds the flag true, so the dialog reports
        // doDismiss and then closes; the left button clears the flag first, so the dialog only
        // closes.
        if (isOnclick) {
            if (clickListener != null)
                clickListener.doDismiss();
        }
        super.dismiss();
    }

    /**
     * doDismiss is reported for dismissals not caused by a button, and doConfirm is reported for
     * the right button.
     */
    public interface ClickListener {

        void doDismiss();

        void doConfirm();

        void doCancel();

    }

    /**
     * Every constructor calls this right after super, before any of its own fields are assigned.
     */
    public void init() {

    }
}
