/*
 * Shows a waiting screen with a spinning image and a message on an SDKActivity, then runs an HTTP
 * request and closes itself before passing on the response. The http overloads can delay the
 * request with a countdown, and the spinner loop shows the remaining count next to the message.
 * setButtonEvent adds an optional action button that closes the screen and runs a caller's
 * listener. httpReq sends a request with no screen at all.
 */
package sdk.zhaosy.sdk;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Http;

public class Loading extends ISDKActivity {
    private String msg;
    private ImageView image;
    private TextView textView;
    private TextView textView2;

    private String btnName;
    private View.OnClickListener listener;

    /**
     * -1 means there is no countdown, so the message is shown without a number.
     */
    private int time=-1;

    public Loading(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected void onCreate() {
        activity.setLayout("loading_layout");
        image = (ImageView) activity.findViewByName("imageView");
        textView = (TextView) activity.findViewByName("textView");
        textView2 = (TextView) activity.findViewByName("textView2");
        textView2.setVisibility(View.GONE);



        // textView2 is null until this point, so an earlier setButtonEvent call only stored its
        // arguments; this call applies them.
        setButtonEvent(btnName, listener);
        textView.setText(msg);


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            Matrix matrix = new Matrix();

            @Override
            public void run() {
                // Rotates 10 degrees about the centre every 30 ms and refreshes the count. The
                // loop stops for good the first time the image is not shown.
                if (image.isShown()) {
                    if(time>=0) {
                        textView.setText(msg+"("+time+")");
                    }
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    matrix.postRotate(10, image.getWidth() / 2, image.getHeight() / 2);
                    image.setImageMatrix(matrix);
                    handler.postDelayed(this, 30);
                }

            }
        }, 30);
    }

    public void setButtonEvent(String buttonName, final View.OnClickListener onClickListener) {
        this.btnName = buttonName;
        this.listener = onClickListener;
        // Before onCreate, or when the name or listener is null, the arguments are only stored.
        if (textView2 != null && buttonName != null && onClickListener != null) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(buttonName);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen finishes before the caller's listener runs.
                    activity.finish();
                    onClickListener.onClick(v);
                }
            });
        }
    }

    public void http(final String url,final String param, final Http.IHttp iHttp,int time) {
        this.time=time;
        final Handler handler=new Handler();
        new Runnable(){

            void start(){
                handler.postDelayed(this,1000);
            }

            @Override
            public void run() {
                // Counts down once per interval and sends the request once the count goes below 0.
                // With time=3 the count goes 2, 1, 0, -1, so the request is sent after four 1000
                // ms steps.
                Loading.this.time--;
                if (Loading.this.time<0) {
                    http(url,param,iHttp);
                } else {
                    start();
                }
            }
        }.start();
    }

    public void http2(final String url,final String param, final Http.IHttp iHttp,int time) {
        this.time=time;
        final Handler handler=new Handler();
        new Runnable(){
            void start(){
                // Same countdown as above, but the steps are 5 ms apart.
                handler.postDelayed(this,5);
            }

            @Override
            public void run() {
                Loading.this.time--;
                if (Loading.this.time<0) {
                    http(url,param,iHttp);
                } else {
                    start();
                }
            }
        }.start();
    }

    public void http(String url, String param, final Http.IHttp iHttp) {
        new Http(url, param, new Http.IHttp() {
            @Override
            public void onHttp(String msg) {
                // The response is delivered only while the screen is alive, and the screen closes
                // first. A response that arrives after the screen has closed is dropped.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    iHttp.onHttp(msg);
                }
            }
        });
    }

    /**
     * Passes the response straight to the caller, with no screen check and nothing closed.
     */
    public static void httpReq(String url, String param, final Http.IHttp iHttp) {
        new Http(url, param, new Http.IHttp() {
            @Override
            public void onHttp(String msg) {
                iHttp.onHttp(msg);
            }
        });
    }
}
