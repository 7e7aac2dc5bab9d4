/*
 * Shows a title-less screen with two image buttons, one per login option, and passes the pressed
 * option to CNYyb.login as an int code. Sizes and positions are fractions of the display, so the
 * layout scales with the screen.
 */
package com.bravalio.platform.android.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.cn.CNYyb;

public class ChooseLoginType extends Activity {
    private Button loginByQQ;
    private Button loginByWX;
    /**
     * Codes passed to CNYyb.login to tell which button was pressed.
     */
    public static final int QQ = 0;
    public static final int WX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        RelativeLayout chooseLoginType = new RelativeLayout(this);
        // Needs a drawable named this in the app package; getIdentifier returns 0 otherwise and
        // getDrawable then throws.
        chooseLoginType.setBackground(getResources().getDrawable(getResources().getIdentifier("corner_background_white", "drawable", getPackageName())));

        loginByQQ = new Button(this);
        RelativeLayout.LayoutParams loginByQQLp = new RelativeLayout.LayoutParams(width / 8, height / 12);
        // Integer division runs first: on 1080x1920 this gives left 270 and top 192*7 = 1344, with
        // a 135x160 button.
        loginByQQLp.setMargins(width / 4, height / 10 * 7, 0, 0);
        loginByQQ.setLayoutParams(loginByQQLp);
        loginByQQ.setBackground(getResources().getDrawable(getResources().getIdentifier("button_qq", "drawable", getPackageName())));

        loginByWX = new Button(this);
        RelativeLayout.LayoutParams loginByWXLp = new RelativeLayout.LayoutParams(width / 8, height / 12);
        // On 1080 width the left margin is 675, so the buttons span 270–405 and 675–810, each 270
        // from its screen edge.
        loginByWXLp.setMargins(width / 8 * 5, height / 10 * 7, 0, 0);
        loginByWX.setLayoutParams(loginByWXLp);
        loginByWX.setBackground(getResources().getDrawable(getResources().getIdentifier("button_wx", "drawable", getPackageName())));

        chooseLoginType.addView(loginByQQ);
        chooseLoginType.addView(loginByWX);

        setContentView(chooseLoginType);

        loginByQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the chooser before login starts, so it is not left on the back stack.
                ChooseLoginType.this.finish();
                CNYyb.login(QQ);
            }
        });
        loginByWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLoginType.this.finish();
                CNYyb.login(WX);
            }
        });
    }
}
