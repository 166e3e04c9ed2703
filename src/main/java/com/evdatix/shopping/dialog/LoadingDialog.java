/*
 * Shows a loading indicator made of a rotating icon and a text label, using the loadingStyle theme
 * unless another theme is passed. onCreate builds the view, sets the label and loads the rotation
 * with a linear interpolator. show starts the rotation, and dismiss stops it before the window
 * closes.
 */
package com.evdatix.shopping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.shopping.R;

public class LoadingDialog extends Dialog {

    private Context context;

    private ImageView icon;

    private TextView textView;

    private String message = null;

    private Animation animation = null;

    public LoadingDialog(Context context) {
        this(context, R.style.loadingStyle);

    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_loading);

        icon = (ImageView) findViewById(R.id.loading_icon);
        textView = (TextView) findViewById(R.id.loading_txt);

        // The linear interpolator keeps the rotation at a constant speed through each turn.
        animation = AnimationUtils.loadAnimation(context, R.anim.load_rotate);
        // 使用ImageView显示动画
        LinearInterpolator interpolator = new LinearInterpolator(); // 匀速效果
        animation.setInterpolator(interpolator);

        // Falls back to the loading_init string when message is null or empty.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        } else {
            textView.setText(context.getString(R.string.loading_init));
        }

    }

    @Override
    public void show() {

        // On the first show, super.show() runs onCreate, which loads the animation, so starting it
        // has to come after this call.
        super.show();
        if (animation != null) {
            icon.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        // The animation is cleared only while the icon is on screen, and then the dialog closes.
        if (icon.isShown()) {
            icon.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * Refreshes the label from message with the same fallback as onCreate, on the thread that
     * created the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            } else {
                textView.setText(context.getString(R.string.loading_init));
            }
        }
    };

}
