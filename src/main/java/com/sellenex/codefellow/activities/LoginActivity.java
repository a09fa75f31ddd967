/*
 * Runs the email-and-password login screen. A tap on the login button checks the fields, shows the
 * progress bar and signs in through AGConnectAuth. A failed sign-in puts part of the error message
 * in the status text; a successful one builds a RecentCodefWrapperHms with this activity as its
 * RecentCodefCallback. Its list callback then moves to HomeActivity, either plainly or carrying
 * the signed-in user's matching codef. onResume skips the form and opens HomeActivity whenever a
 * user is already signed in.
 */
package com.sellenex.codefellow.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import tasks.OnFailureCallback;
import tasks.OnSuccessCallback;
import com.sellenex.codefellow.R;
import com.sellenex.codefellow.hms_db_wrappers.RecentCodefWrapperHms;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;

import java.util.ArrayList;

import callbacks.RecentCodefCallback;
import utils.Logger;
import utils.StringUtils;
import constants.ApiEndpoints;

public class LoginActivity extends AppCompatActivity implements RecentCodefCallback{
    private static String TAG=LoginActivity.class.getSimpleName();

    //views
    private EditText emailEdt,passwordEdt;
    private TextView loginLabelTxt,statusText,signupText;
    private RelativeLayout loginRelativeButt;
    private AppCompatButton loginAppCompat;
    private ProgressBar authProgressbar;

    /**
     * Assigned only in the sign-in success listener; the closeZone calls in the list callbacks
     * read this field.
     */
    private RecentCodefWrapperHms recentCodefWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Created before any listener is attached; the RecentCodefCallback callbacks post their UI
        // work through this handler, so it runs on the main thread.
        mHandler = new Handler(getMainLooper());

        emailEdt=findViewById(R.id.login_email_edt_id);
        passwordEdt=findViewById(R.id.login_password_edt);
        loginRelativeButt=findViewById(R.id.login_Linear_id);
        loginLabelTxt=findViewById(R.id.login_label_id);
        loginAppCompat=findViewById(R.id.login_butt_id);
        statusText=findViewById(R.id.status_text_id);
        signupText=findViewById(R.id.signup_text_id);
        authProgressbar=findViewById(R.id.auth_progress_bar_id);

        // Starts with an empty status line, so only sign-in errors written later appear there.
        statusText.setText("");
        initFontsAndStyles();
        setTextChangeListeners();

        // The bar stays hidden until a login attempt starts; the failure listener or
        // onRecentCodefsListReceived hides it again.
        showAuthProgress(false);

        //login button
        loginRelativeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.hideKeyboard(LoginActivity.this);

                // On invalid input isInforValid has already shown a toast, so the tap ends here
                // without a network call.
                if(!isInforValid())return;

                String email=emailEdt.getText().toString().trim();
                String pass=passwordEdt.getText().toString().trim();

                // The progress bar is shown before the asynchronous sign-in so the wait is
                // visible.
                showAuthProgress(true);
                loginWithEmailAndPAss(email, pass);
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toRegActivity=new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(toRegActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.printd(TAG,"onResume()()(LoginActivity)");
        // Runs on every resume, after onCreate too, so a session that is still signed in goes
        // straight to HomeActivity and the form is never used.
        AGConnectUser user= AGConnectAuth.getInstance().getCurrentUser();
        if(user==null){
            Logger.printd(TAG,"user is null here dude");
        }else {
            Logger.printd(TAG,"user is there already (Login Activity)");
            Logger.printd(TAG,"email : "+user.getEmail());
            Logger.printd(TAG,"id : "+user.getUid());

            //start home activity
            Intent toHome=new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(toHome);
            // finish removes the login screen from the back stack, so Back from HomeActivity does
            // not return here.
            finish();
        }
    }

    private void loginWithEmailAndPAss(String email,String password){
        // Uses the same trimmed values that isInforValid checked.
        AGConnectAuthCredential credential= EmailAuthProvider.credentialWithPassword(email, password);
        Logger.printd(TAG, "loginWithEmailAndPAss() 1 2 3");

        AGConnectAuth.getInstance().getCurrentUser();
        AGConnectAuth.getInstance().signIn(credential)
                .addOnSuccessListener(new OnSuccessCallback<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult result) {
                        Logger.printd(TAG, "onSuccess() ");
                        Logger.printd(TAG,"id : "+result.getUser().getUid());
                        // From here the flow continues in the RecentCodefCallback methods below,
                        // with this activity as the callback.
                        recentCodefWrapper=new RecentCodefWrapperHms(getApplicationContext(),LoginActivity.this,true);
                    }
                }).addOnFailureListener(new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.printd(TAG, "onFailure() "+e.getMessage());

                        // String.valueOf keeps split from failing on a null message. For "...
                        // message: wrong password" the second token " wrong password" is trimmed
                        // to "wrong password"; with no "message:" marker the whole message is
                        // shown. With two markers only the text between them is used.
                        String[] tokens=String.valueOf(e.getMessage()).split("message:");
                        String cleanString="";
                        if(tokens.length>=2){
                            cleanString=tokens[1].trim();
                        }else{
                            cleanString=e.getMessage();
                        }

                        statusText.setText(cleanString);
                        showAuthProgress(false);
                    }
                });
    }

    private void initFontsAndStyles(){
        // One font is loaded and shared by every label, button and field below.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.jetbrains_mono_medium);
        loginLabelTxt.setTypeface(typeface);
        loginLabelTxt.setTextColor(Color.WHITE);
        loginAppCompat.setTypeface(typeface);
        loginAppCompat.setTextColor(Color.WHITE);
        loginAppCompat.setTextSize(16);

        emailEdt.setTypeface(typeface);
        passwordEdt.setTypeface(typeface);
        emailEdt.setTextColor(Color.WHITE);
        passwordEdt.setTextColor(Color.WHITE);

        signupText.setTypeface(typeface);
        statusText.setTypeface(typeface);
    }

    /**
     * Checks the trimmed text, so a password of spaces counts as empty. Only emptiness is checked
     * for the email, not its format. Each failure shows its own toast and returns false at the
     * first failing rule.
     */
    private boolean isInforValid(){
        String email=emailEdt.getText().toString().trim();
        String password=passwordEdt.getText().toString().trim();

        Logger.printd(TAG,"email : "+email);
        Logger.printd(TAG,"password length : "+password.length());
        //email section
        if (email.isEmpty() || email.length() == 0) {
            Toast.makeText(getApplicationContext(), "an email is required", Toast.LENGTH_LONG).show();
            return false;
        }

        boolean isPaswordValid = true;

        if (password.isEmpty() || password.length() == 0) {
            Toast.makeText(getApplicationContext(), "a password is required", Toast.LENGTH_LONG).show();
            return false;
        }

        // For example "abc1234" has 7 chars and is rejected, while "abc12345" has 8 and passes.
        if (password.length() < 8) {
            Toast.makeText(getApplicationContext(), "password must have at least 8 chars", Toast.LENGTH_LONG).show();
            return false;
        }

        return isPaswordValid;
    }

    /**
     * Any edit to either field clears the status text, so an old sign-in error does not stay next
     * to new input.
     */
    private void setTextChangeListeners(){
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                statusText.setText("");
                Logger.printd(TAG,"text chinja anaan");
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                statusText.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void showAuthProgress(Boolean showProgress){
        if(showProgress){
            authProgressbar.setVisibility(View.VISIBLE);
        }else{
            authProgressbar.setVisibility(View.GONE);
        }
    }

    // posts work back to the main thread
    private Handler mHandler=null;

    /**
     * Passes the codef to HomeActivity both as its code string under "code" and as the whole
     * object under ApiEndpoints.RECENT_CODEF_INTENT_KEY.
     */
    private void goToHomeActivity(RecentCodef recentCodef){
        Logger.printd(TAG,"goToHomeActivity() >>>>>>> ");
        Logger.printd(TAG,"getCode >> "+recentCodef.getCode());

        // Posted, so closeZone runs on the main thread after the current message, once the intent
        // below has been started.
        mHandler.post(() -> {
            recentCodefWrapper.closeZone();
        });

        Intent homeIntent=new Intent(LoginActivity.this, HomeActivity.class);
        homeIntent.putExtra("code",recentCodef.getCode());
        homeIntent.putExtra(ApiEndpoints.RECENT_CODEF_INTENT_KEY,recentCodef);

        startActivity(homeIntent);
        // Closes the login screen so it is not left under HomeActivity.
        finish();
    }

    @Override
    public void onRecentCodefListError(String error) {
        // An error in the recent-codef list still leads to HomeActivity, with no extras, on the
        // main thread.
        mHandler.post(() -> {
            //we dont do anything here, start the home activity
            mHandler.post(() -> recentCodefWrapper.closeZone());
            // The inner post runs closeZone after this runnable ends, so the activity switch
            // starts first.
            Intent intent=new Intent(LoginActivity.this,HomeActivity.class);
        startActivity(intent);
        finish();
    });
    }

    @Override
    public void onRecentCodefsListReceived(ArrayList<MyRecentCodef> recentCodefs) {
        // All of the handling runs inside one main-thread post because it touches views and starts
        // activities.
        mHandler.post(() -> {
            showAuthProgress(false);
        Logger.printd(TAG,"size : "+recentCodefs.size());
            if (!recentCodefs.isEmpty()) {
                Logger.printd(TAG," :: "+recentCodefs.get(0).getCode());
            }

        // With no recent codefs, HomeActivity opens with no extras.
        if (recentCodefs.size()==0){
            //start the home activity
            mHandler.post(() -> recentCodefWrapper.closeZone());
            Intent intent=new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }else {
            // Its uid is compared with each entry's id to find the entries that belong to the
            // signed-in user.
            AGConnectUser currentuser = AGConnectAuth.getInstance().getCurrentUser();

            // goToHomeActivity runs for each entry whose id equals the uid.
            for ( MyRecentCodef codef : recentCodefs){
                //check if this codef belongs to this user
                if(codef.getId().equals(currentuser.getUid())){
                    //need to convert the MyRecentCodef to the RecentCodef
                    RecentCodef recentCodef=new RecentCodef();
                    recentCodef.setId(codef.getId());
                    // The code value is turned into a String with toString before it is copied
                    // into RecentCodef.
                    recentCodef.setCode(codef.getCode().toString());

                    recentCodef.setJudgeid(codef.getJudgeid());
                    recentCodef.setLanguagename(codef.getLanguagename());
                    recentCodef.setDropdownposition(codef.getDropdownposition());
                    recentCodef.setFilename(codef.getFilename());
                    recentCodef.setFilepath(codef.getFilepath());
                    recentCodef.setTimestamp(codef.getTimestamp());

                    goToHomeActivity(recentCodef);
                }
            }
        }
    });
    }

    /**
     * Cloud DB errors are ignored on this screen.
     */
    @Override
    public void onRecentCCloudCodefDBError(String error) {

    }

    /**
     * The ready event is ignored here; this screen only uses the two list callbacks.
     */
    @Override
    public void onRecentCCloudDBReadyToGo(String success) {

    }
}
