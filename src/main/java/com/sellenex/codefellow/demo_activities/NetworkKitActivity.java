/*
 * A screen with one button whose click posts an empty Runnable to a main-thread Handler, so
 * pressing it has no visible or network effect.
 */
package com.sellenex.codefellow.demo_activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.sellenex.codefellow.R;

import utils.Logger;

/** -----------------------------------------------------------------
 * <h4>The Huawei Network Kit Demo Activity </h4>
 */
public class NetworkKitActivity extends AppCompatActivity {
    public static String TAG = "NetworkKitActivity";
    public AppCompatButton sendRequestButton;
    public Handler mainHandler = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_kit);
        // The handler is created before the click listener is set, so getHandler returns non-null
        // by the time a click can arrive.
        mainHandler = new Handler(getMainLooper());

        sendRequestButton = findViewById(R.id.send_req);
        Logger.printd(TAG,"NetworkKitActivity()()");

        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only queues noOp on the main looper; no request is built or sent.
                getHandler(NetworkKitActivity.this).post(() -> noOp());
            }

            /** Does nothing; posted to the main thread on click. */
            private void noOp(){
            }
        });
    }

    /**
     * Static accessor for the handler; it returns null if called before onCreate has run on that
     * instance.
     */
    public static Handler getHandler(NetworkKitActivity instance) { return instance.mainHandler; }
}
