/*
 * A consent overlay stays visible until the user ticks its check box and presses the next button.
 * Acceptance is stored in the FirstRun preferences, so any later inflation hides the overlay at
 * once. Colours come from XML attributes or from setAttribute, and the policy link opens
 * PrivacyPolicyActivity with the app name and the theme colour. A registered listener's
 * onPermission signals that consent exists. It fires on registration when consent was stored
 * before, or when the user accepts.
 */
package com.utils.lib.utilsview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.lib.R;
import com.utils.lib.activity.PrivacyPolicyActivity;

public class UtilsPrivacyPolicy extends LinearLayout {
    private View checkBox;
    private TextView yinshi;
    private TextView next;
    private String appName;
    private int themeColor;
    private int tvColor;
    private int bgColor;
    private int tvLayoutColor;
    /**
     * Cleared only when consent was already stored at construction; the listener setter uses it to
     * fire at once.
     */
    private boolean isFirst = true;
    /**
     * Holds the check box state; the next button proceeds only while this is true.
     */
    private boolean isOnClick = false;
    private OnUtilsPrivacyPolicyListener listener;
    private View view;
    public UtilsPrivacyPolicy(Context context) {
        super(context);
        initView(context, null);
    }

    public UtilsPrivacyPolicy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UtilsPrivacyPolicy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //加载xml布局
        LayoutInflater.from(context).inflate(R.layout.u_privacy_policy_layout, this);
        view = findViewById(R.id.u_ll_layout);
        next = findViewById(R.id.u_tv_next);
        checkBox = findViewById(R.id.u_tv_checkBox);

        yinshi = findViewById(R.id.u_tv_yinshi);
        yinshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the view to be inflated with a FragmentActivity context;
                // appName and themeColor are whatever values were set last.
                PrivacyPolicyActivity.starActivity((FragmentActivity) context,appName,themeColor);
            }
        });
        // "First" defaults to true, so a fresh install shows the overlay.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        Boolean first_run = sharedPreferences.getBoolean("First", true);
        if (!first_run) {
            // The listener is still unset during construction, so this notifies nobody;
            // setOnUtilsPrivacyPolicyListener covers this case through isFirst.
            if (listener != null) {
                listener.onPermission();
            }
            view.setVisibility(View.GONE);
            isFirst = false;
        } else {
            // Defaults are assigned first, so when attrs is null or an attribute is missing from
            // the XML, the value falls back to u_default_color.
            appName = "";
            themeColor = context.getResources().getColor(R.color.u_default_color);
            bgColor = context.getResources().getColor(R.color.u_default_color);
            tvColor = context.getResources().getColor(R.color.u_default_color);
            tvLayoutColor = context.getResources().getColor(R.color.u_default_color);
            //获取自定义的属性信息
            if (attrs != null) {
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UtilsPrivacyPolicy);
                // getString gives null when appName is absent from the XML.
                appName = ta.getString(R.styleable.UtilsPrivacyPolicy_appName);
                themeColor = ta.getColor(R.styleable.UtilsPrivacyPolicy_themeColor, context.getResources().getColor(R.color.u_default_color));
                bgColor = ta.getColor(R.styleable.UtilsPrivacyPolicy_bg_color, context.getResources().getColor(R.color.u_default_color));
                tvColor = ta.getColor(R.styleable.UtilsPrivacyPolicy_tv_button, context.getResources().getColor(R.color.u_default_color));
                tvLayoutColor = ta.getColor(R.styleable.UtilsPrivacyPolicy_tv_layout_color, context.getResources().getColor(R.color.u_default_color));
                // Recycled once read, because TypedArray instances are pooled by the framework.
                ta.recycle();
            }

            // Applies the colours to the child views now instead of waiting for an explicit call.
            setAttribute(appName, bgColor, tvColor, themeColor, tvLayoutColor);
            checkBox.setSelected(isOnClick);
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag, so a second tap returns the box to not agreed.
                    isOnClick = !isOnClick;
                    v.setSelected(isOnClick);
                }
            });
            // The empty listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the views beneath.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOnClick) {
                        // apply writes asynchronously, and the flag is saved before the listener
                        // runs and the overlay hides; isFirst stays true, so a listener registered
                        // after this point is not called.
                        sharedPreferences.edit().putBoolean("First", false).apply();
                        if (listener != null) {
                            listener.onPermission();
                        }
                        view.setVisibility(View.GONE);
                    } else {
                        // Tells the user that the protection policy has not been agreed to yet.
                        Toast.makeText(context, "您还未同意个人信息保护政策", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }

    /**
     * This form paints the next button with the tvLayoutColor argument without storing it; the
     * null checks let it run before the children are found.
     */
    public void setAttribute(String appName, int bgColor, int tvColor, int themeColor, int tvLayoutColor) {
        Log.d("---------", "2222");
        this.appName = appName;
        this.bgColor = bgColor;
        this.tvColor = tvColor;
        this.themeColor = themeColor;
        if (yinshi != null) {
            yinshi.setTextColor(tvColor);
        }
        if (next != null) {
            // The cast requires the layout to give next a shape drawable as background; setColor
            // changes that drawable in place.
            GradientDrawable myGrad = (GradientDrawable) next.getBackground();
            myGrad.setColor(tvLayoutColor);
        }
        if (view != null) {
            view.setBackgroundColor(bgColor);
        }
    }

    /**
     * This form paints the next button with themeColor instead, and invalidates so the view
     * redraws.
     */
    public void setAttribute(String appName, int bgColor, int tvColor, int themeColor) {
        this.appName = appName;
        this.bgColor = bgColor;
        this.tvColor = tvColor;
        this.themeColor = themeColor;
        if (yinshi != null) {
            yinshi.setTextColor(tvColor);
        }
        if (next != null) {
            GradientDrawable myGrad = (GradientDrawable) next.getBackground();
            myGrad.setColor(themeColor);
        }
        if (view != null) {
            view.setBackgroundColor(bgColor);
        }
        invalidate();
    }

    public OnUtilsPrivacyPolicyListener getOnUtilsPrivacyPolicyListener() {
        return listener;
    }

    public void setOnUtilsPrivacyPolicyListener(OnUtilsPrivacyPolicyListener listener) {
        this.listener = listener;
        // When consent was stored before construction, the new listener gets onPermission
        // immediately, so it must be non-null in that case.
        if (!isFirst) {
            listener.onPermission();
        }
    }

    public interface OnUtilsPrivacyPolicyListener {
        void onPermission();
    }


}
