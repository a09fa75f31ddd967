/*
 * Demo screen that writes code snippets through RecentCodefWrapperHms and reads them back for
 * logging. Each text change in the input, and each submit, builds a RecentCodef with only the code
 * and a judge id of 3 set, then posts a save to a main-looper Handler. A single query is posted
 * from onCreate. The results come back through the RecentCodefCallback methods, each of which
 * reposts onto the same Handler before the static logging helpers run. The Handler is created in
 * onCreate before any listener or the load can use it.
 */
package com.sellenex.codefellow.demo_activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.sellenex.codefellow.R;
import com.sellenex.codefellow.hms_db_wrappers.RecentCodefWrapperHms;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;

import java.util.ArrayList;

import callbacks.RecentCodefCallback;

import utils.Logger;
import utils.StringUtils;

public class CloudDbActivity extends AppCompatActivity implements RecentCodefCallback {

    public static String TAG = CloudDbActivity.class.getSimpleName();

    public EditText tempCodeEdt;
    public Button submitButt;
    public Handler handler = null;
    /**
     * Passed this activity both as its context and as the callback that receives query results and
     * errors.
     */
    public RecentCodefWrapperHms recentCodefWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_db);

        recentCodefWrapper = new RecentCodefWrapperHms(CloudDbActivity.this,this,true);
        // Bound to the main looper, so every posted save, load and callback handler runs on the
        // main thread, in posting order.
        handler = new Handler(getMainLooper());

        tempCodeEdt = findViewById(R.id.temp_code_id);
        submitButt = findViewById(R.id.submit_butt_id);

        tempCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Fires on every edit, so typing "abc" posts three saves with codes "a", "ab" and
            // "abc". Posting defers each save until after this text-change event returns.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String code = charSequence.toString();

                // Clearing the field, as the submit handler does, calls this watcher with empty
                // text, and this return keeps that from saving a blank record.
                if(code.isEmpty() || code.length() == 0){
                    return;
                }

                RecentCodef recentCodef = new RecentCodef();

                recentCodef.setCode(code);
                recentCodef.setId("");
                recentCodef.setFilename("");
                recentCodef.setFilepath("");
                recentCodef.setJudgeid(3);
                recentCodef.setLanguagename("");
                recentCodef.setTimestamp("");

                handler.post(() -> {
                    saveCodef(recentCodef);
                });

            }

            private void saveCodef(RecentCodef recentCodef) {
                recentCodefWrapper.saveRecentCodef(recentCodef);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        submitButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so input made only of spaces still passes the check and
                // is saved.
                String code = tempCodeEdt.getText().toString();

                if(code.isEmpty() || code.length() == 0){
                    return;
                }

                RecentCodef recentCodef = new RecentCodef();

                recentCodef.setCode(code);
                recentCodef.setId("");
                recentCodef.setFilename("");
                recentCodef.setFilepath("");
                recentCodef.setJudgeid(3);
                recentCodef.setLanguagename("");
                recentCodef.setTimestamp("");

                handler.post(() -> {
                    saveCodef(recentCodef);
                });

                // Clearing the field after posting the save makes the watcher fire with empty
                // text, which its early return ignores.
                tempCodeEdt.setText("");

                StringUtils.hideKeyboard(CloudDbActivity.this);


            }

            private void saveCodef(RecentCodef recentCodef) {
                recentCodefWrapper.saveRecentCodef(recentCodef);
            }
        });

        scheduleRecentCodefLoad();

        Logger.printd(TAG,"onStart()()()()()");

    }

    /**
     * Posting puts the query after the rest of onCreate, so it runs only once the screen's setup
     * is done.
     */
    public final void scheduleRecentCodefLoad() {
        handler.post(() -> {
            fetchRecentCodefs();
        });
    }

    public static void onDbReady() {

    }

    private void fetchRecentCodefs() {
        recentCodefWrapper.queryRecentCodefs();
    }

    /**
     * Static, so it can only use the static TAG and the auth singleton. An empty list logs one
     * line. With entries present but no signed-in user, nothing is logged. Otherwise only records
     * whose id equals the user's uid are logged, and the list size is repeated for each match.
     */
    public static void printMatchingCodefs(ArrayList<MyRecentCodef> myRecentCodefs) {

        if(myRecentCodefs.size() == 0){
            Logger.printd(TAG,"Database is empty :: blank");
        } else {
            AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

            if(user == null){
                return;
            }

            for(MyRecentCodef codef : myRecentCodefs){
                if(codef.getId().equals(user.getUid())){
                    Logger.printd(TAG,"id : " + codef.getId());
                    Logger.printd(TAG,"code : " + codef.getCode());
                    Logger.printd(TAG,"judgeId : " + codef.getJudgeid());
                    Logger.printd(TAG,"size : " + myRecentCodefs.size());
                }
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.printd(TAG,"onResume()()()()");
    }

    /**
     * Each callback below is reposted to the main-looper Handler, so its logging runs on the main
     * thread whatever thread the wrapper calls back on.
     */
    @Override
    public void onRecentCodefsListReceived(ArrayList<MyRecentCodef> myRecentCodefs) {
        handler.post(() -> {
            printMatchingCodefs(myRecentCodefs);
        });
    }

    @Override
    public void onRecentCCloudDBReadyToGo(String message) {
        handler.post(() -> {
            onDbReady();
        });
    }

    @Override
    public void onRecentCodefListError(String error) {
        handler.post(() -> {
            logRecentCodefListError(error);
        });
    }

    public static void logRecentCodefListError(String error) {
        Logger.printd(TAG,""+error);
    }

    @Override
    public void onRecentCCloudCodefDBError(String error) {
        handler.post(() -> {
            logCloudDbError(error);
        });
    }

    public static void logCloudDbError(String error) {
        Logger.printd(TAG,"onRecentCCloudCodefDBError()");
        Logger.printd(TAG,""+error);
    }
}
