/*
 * Draws a draggable floating button in an application window over the activity, with a small menu
 * that opens the account page or hides the button. Two Tick timers share the layout parameters:
 * tick slides the window toward the nearer side edge, and tick2 then tucks the button half
 * off-screen. Dragging cancels a pending tuck, and releasing starts the slide. Collapsing the menu
 * also starts the slide, so the two timers repeat until the user interacts again. Button images
 * come from bitmaps held on zhaosySDK.it.
 */
package sdk.zhaosy.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sdk.zhaosy.utils.Tick;

public class FloatView {
    private Activity activity;
    private static final String TAG = "floatView";
    private Tick tick;
    private Tick tick2;
    private Point p=new Point();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout layout;
    private ImageView image;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private boolean show=true;
    private boolean floatShow=true;
    private boolean image4_show=true;
    private boolean image2_show=false;

    public FloatView(Activity activity) {
        // Runs after the slide ends. If the menu is open, it collapses it, which restarts the
        // slide, and retries after 1000. Otherwise it stops the spinner, hides it and tucks the
        // button.
        tick2 = new Tick() {
            @Override
            public void run() {
                Log.d(TAG, "tick2");
                if(show) {
                    menu(false);
                    start(1000);
                }else{
                    image4.clearAnimation();
                    image4.invalidate();
                    image4.setVisibility(View.GONE);
                    half(true);
                }
            }
        };

        tick = new Tick() {
            @Override
            public void run() {
                // Moves 30 px per step toward the nearer edge. With p.x=1080 and x=400 it goes
                // left: 400, 370, ... 10, -20, then stops because x is at or below 0 and schedules
                // the tuck.
                if (layoutParams.x < p.x / 2) {
                    if (layoutParams.x <= 0) {
                        tick2.start(5000);
                        return;
                    }
                    layoutParams.x -= 30;
                } else {
                    if (layoutParams.x >= (p.x-layout.getWidth())) {
                        tick2.start(5000);
                        return;
                    }
                    layoutParams.x += 30;
                }
                windowManager.updateViewLayout(layout,layoutParams);
                start(20);
            }
        };

        this.activity=activity;
        windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getSize(p);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION ties the window to this activity, and FLAG_NOT_FOCUSABLE leaves key
        // input with the game.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 60;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //加载布局
        LayoutInflater layoutInflater=this.activity.getLayoutInflater();
        String packageName=this.activity.getPackageName();
        Resources resources=this.activity.getResources();
        layout=(LinearLayout)layoutInflater.inflate(resources.getIdentifier("float_layout","layout",packageName),null);

        //加入显示屏幕
        windowManager.addView(layout, layoutParams);

        int button1id=resources.getIdentifier("Button01","id",packageName);
        int button2id=resources.getIdentifier("Button02","id",packageName);
        int button3id=resources.getIdentifier("Button03","id",packageName);
        int button4id=resources.getIdentifier("Button04","id",packageName);
        int runid=resources.getIdentifier("run","id",packageName);

        image=layout.findViewById(button1id);
        image1=layout.findViewById(button2id);
        image2=layout.findViewById(button3id);
        image3=layout.findViewById(button4id);
        image4=layout.findViewById(runid);

        //初始化按钮
        if(zhaosySDK.it.bmp_button0!=null){
            image.setImageBitmap(zhaosySDK.it.bmp_button0);
        }
        if(zhaosySDK.it.bmp_button1!=null){
            image1.setImageBitmap(zhaosySDK.it.bmp_button1);
        }
        if(zhaosySDK.it.bmp_button4!=null){
            image4.setImageBitmap(zhaosySDK.it.bmp_button4);
        }

        if(zhaosySDK.it.bmp_button2!=null){
            // The hide button is offered in the menu only when its bitmap exists.
            image2_show=true;
            image2.setImageBitmap(zhaosySDK.it.bmp_button2);
        } else {
            image2_show=false;
        }

        if(image4_show) {
            //做旋转动画
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0,360, Animation.RELATIVE_TO_SELF,0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F
            );
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setStartOffset(0);
            image4.setAnimation(rotateAnimation);
        }

        menu(false);//隐藏多余按钮

        //自带滑动处理
        image.setOnTouchListener(new View.OnTouchListener() {
            int y;
            int x;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               // Only the first pointer drives the drag.
               if(event.getActionIndex()==0){
                   switch (event.getAction()) {
                       case MotionEvent.ACTION_DOWN:
                           // A press cancels any pending tuck and records the raw screen position
                           // as the drag origin.
                           tick2.cancel();
                           x=(int)event.getRawX();
                           y=(int)event.getRawY();
                           break;
                       case MotionEvent.ACTION_MOVE:
                           if(isHalf()){
                               half(false);
                           }
                            int moveX=(int)event.getRawX();
                            int moveY=(int)event.getRawY();

                            // Each move adds the finger's change since the last event, then saves
                            // the new position as the next origin.
                            layoutParams.x+=moveX-x;
                            layoutParams.y+=moveY-y;
                            windowManager.updateViewLayout(layout,layoutParams);

                            y=moveY;
                            x=moveX;
                           break;
                       case MotionEvent.ACTION_UP:
                            // Releasing starts the slide to the edge at once rather than waiting
                            // for a timer.
                            tick.run();
                           break;
                   }
               }
                // Returning false lets the view still see the events, so a tap without movement
                // reaches the click listener.
                return false;
            }
        });

        //添加点击事件
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a tucked button only brings it back into view; a tap on a visible
                // button toggles the menu.
                if(isHalf()){
                    half(false);
                }else{
                    menu(!show);
                }
            }
        });

        //添加点击事件
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAccount guard allows one account page at a time; Account clears it when it
                // closes.
                if (!zhaosySDK.it.isAccount) {
                    zhaosySDK.it.isAccount = true;
                    new Account(activity, zhaosySDK.it);
                }
            }
        });
        //隐藏浮标
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatView();
            }
        });

        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private boolean isHalf(){
        // Any offset of the main image from 0 means it is tucked.
        return image.getX()!=0;
    }

    private void menu(boolean bShow){
        show=bShow;
       if(bShow){
           image1.setVisibility(View.VISIBLE);
           if(image2_show) {
               image2.setVisibility(View.VISIBLE);
           }else{
               image2.setVisibility(View.GONE);
           }
           // Button04 stays hidden in both menu states.
           image3.setVisibility(View.GONE);
       }else{
           image1.setVisibility(View.GONE);
           image2.setVisibility(View.GONE);
           image3.setVisibility(View.GONE);
           // Collapsing the menu starts the slide to the edge.
           tick.start(100);
       }
    }

    private void half(boolean b){
        if(b){
            // Shifts by half the width toward the nearer edge. For a 100 px button, x becomes -50
            // on the left or +50 on the right.
            int x=image.getWidth()/2;
            if(layoutParams.x<p.x/2){
                image.setX(-x);
            }else{
                image.setX(x);
            }
        }else{
            image.setX(0);
        }
    }

    public void hideFloatView(){
        // floatShow makes repeat calls harmless, since the view is removed only once.
        if(floatShow) {
            windowManager.removeView(layout);
            floatShow=false;
        }
    }

}
