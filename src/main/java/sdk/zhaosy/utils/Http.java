/*
 * Construction is the whole request: a new thread POSTs, then posts the body through a Handler on
 * the main looper. So onHttp runs on the main thread only when that looper next handles messages;
 * under Robolectric, that is when a test idles it. Connect and read each time out after 10 s.
 */
package sdk.zhaosy.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the form-encoded param to url on a worker thread and hands the response body to IHttp on
 * the main thread; a failed request hands on "".
 */
public class Http {

    public interface IHttp {
        void onHttp(String msg);
    }

    public Http(final String url, final String param, final IHttp iHttp) {
        // The Handler is bound to the main looper whichever thread constructs the Http.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(url, param);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iHttp.onHttp(body);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String param) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // A null param sends an empty body.
            out.write((param == null ? "" : param).getBytes("UTF-8"));
            out.close();
            // An error status makes getInputStream throw, so such replies reach onHttp as "", just
            // like a network failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
