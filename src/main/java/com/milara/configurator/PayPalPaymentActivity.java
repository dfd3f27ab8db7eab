/*
 * Runs a payment page from the app's assets in a WebView and activates the device once that page
 * has reported its results. The page calls passObject through the JavaScript interface named
 * Android; each call stores one key and value. Once three distinct keys are present,
 * activateAccount posts them with the device id and an expiry time to the activations endpoint.
 * The response switches to the main thread to show a toast, set the activated flags and open
 * MainActivity.
 */
package com.milara.configurator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import java.io.IOException;
import java.util.HashMap;

public class PayPalPaymentActivity extends AppCompatActivity {
    /**
     * Held so the main-thread Runnable in activateAccount can show its toast.
     */
    public Context context;
    HashMap<String, String> paymentParams = new HashMap<>();
    PayPalJsBridge bridge;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists from API 21, and it takes effect only with the translucent flag
        // cleared and the bar-background flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        context = this;
        WebView webView = findViewById(R.id.webView);

        this.bridge = new PayPalJsBridge();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this.bridge, "Android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.loadUrl("file:///android_asset/paypal.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void activateAccount() {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient().newBuilder().build();

        // activation lasts 90 days
        long expiryDate = System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000;
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("deviceId", AppUtils.getDeviceId(this))
                .add("paid", "true")
                .add("status", "true")
                .add("method", "PayPal")
                .add("paymentId", paymentParams.get("paymentID") + ", Token : " + paymentParams.get("paymentToken") +
                        " PayerId : " + paymentParams.get("payerID"))
                .add("expiryDate", "" + expiryDate)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(AppUtils.BASE_URL + "activations/");
        builder.post(body);
        okhttp3.Request request = builder.build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is read and discarded; its content is not checked.
                response.body().string();
                // onResponse runs on an OkHttp thread, so the UI work is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Thanks for the payment you are now activated!", Toast.LENGTH_SHORT).show();
                        MyApplication.adsDisabled = true;
                        AppUtils.putBoolean(PayPalPaymentActivity.this, "activated", true);
                        Intent intent = new Intent(PayPalPaymentActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    void onParamReceived() {
        int totalParams = 3;
        // The map counts distinct keys, so a repeated key does not add to the size; any call made
        // while three keys are present starts another activation.
        if (paymentParams.size() == totalParams) {
            activateAccount();
        } else {
            Log.d("JSI", "Will wait not everything done yet!");
        }
    }

    class PayPalJsBridge {
        /**
         * JavaScript calls arrive on a WebView background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void passObject(String key, String value) {
            paymentParams.put(key, value);
            onParamReceived();

        }
    }

}
