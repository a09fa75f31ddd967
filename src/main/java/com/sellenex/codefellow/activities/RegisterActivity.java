/*
 * Drives the account registration screen. The user enters an email, taps the send-code button to
 * get a verification code, then fills in the password and code and taps the register view. Input
 * is validated, and the account is created with AGConnect Auth while a progress bar is shown.
 * Success opens HomeActivity and closes this screen; failure shows a shortened error in statusTxt,
 * which any later edit clears. Every onResume checks for a signed-in user first and skips straight
 * to HomeActivity if there is one.
 */
package com.sellenex.codefellow.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.sellenex.codefellow.R;

import tasks.OnFailureCallback;
import tasks.OnSuccessCallback;
import tasks.TaskExecutors;

import utils.Logger;
import utils.StringUtils;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Tag passed to every Logger call in this activity.
     */
    private static String TAG = RegisterActivity.class.getSimpleName();

    private TextView regLabelTxt;

    /**
     * Only styled here; no click listener is attached to it in this activity.
     */
    private AppCompatButton guestAppCompButt;
    private EditText emailEdt,passwordEdt,verificationEdt;

    private RelativeLayout registerAccountRelativeView;
    private AppCompatButton sendCodeButt;
    private TextView loginTxt;

    /**
     * Shared feedback line: receives the "email sent" text, both failure messages and the empty
     * string from every text watcher.
     */
    private TextView statusTxt;
    /**
     * Visible only while createUser is pending; onCreate hides it and both createUser callbacks
     * hide it again.
     */
    private ProgressBar authProgressbar;

    /**
     * Every view is looked up before initFontsAndStyles and setTextChangeListeners run, because
     * both use the fields directly and would hit null fields if called earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        regLabelTxt = findViewById(R.id.reg_label_id);

        guestAppCompButt = findViewById(R.id.guest_butt_id);
        emailEdt = findViewById(R.id.email_edt_id);
        passwordEdt = findViewById(R.id.password_edt);
        verificationEdt = findViewById(R.id.code_edt_id);

        registerAccountRelativeView= findViewById(R.id.register_relative_id);
        sendCodeButt = findViewById(R.id.send_code_butt_id);


        loginTxt = findViewById(R.id.login_text_id);
        statusTxt = findViewById(R.id.status_text_id);
        authProgressbar = findViewById(R.id.auth_progress_bar_id);

        statusTxt.setText("");
        initFontsAndStyles();
        setTextChangeListeners();
        showAuthProgress(false);

        registerAccountRelativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG,"registerAccount() clicked ");

                // The keyboard is hidden before validation, so it also closes when validation
                // fails and a toast is shown.
                StringUtils.hideKeyboard(RegisterActivity.this);

                // isInforValid shows its own toast for the first failing check, so this handler
                // just stops.
                if(!isInforValid()){
                    return;
                }
                Logger.printd(TAG,"all valid**");

                String email = emailEdt.getText().toString().trim();
                String password = passwordEdt.getText().toString().trim();
                String code = verificationEdt.getText().toString().trim();

                // The progress bar is shown only after validation passes, so a rejected form never
                // leaves it spinning.
                showAuthProgress(true);
                registerUsingEmailAndPass(email,password,code);


            }
        });

        sendCodeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.hideKeyboard(RegisterActivity.this);
                String email = emailEdt.getText().toString().trim();

                // An empty email is ignored without any toast, unlike the register path. There is
                // no format check, so any non-blank text is sent.
                if(email.isEmpty() || email.length()==0){
                    return;
                }

                Logger.printd(TAG,"send Code valid");

                sendVerificationCode(email);
            }
        });

        loginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG,"Login Clicked");

                // finish() is not called here, so this screen stays on the back stack under
                // LoginActivity.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads one font resource and applies it to all the text views, buttons and fields, then
     * forces white text on the label, guest button and the three inputs.
     */
    private void initFontsAndStyles() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.jetbrains_mono_medium);
        regLabelTxt.setTypeface(typeface);
        regLabelTxt.setTextColor(Color.WHITE);

        guestAppCompButt.setTypeface(typeface);
        guestAppCompButt.setTextColor(Color.WHITE);
        guestAppCompButt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        emailEdt.setTypeface(typeface);
        passwordEdt.setTypeface(typeface);
        verificationEdt.setTypeface(typeface);

        emailEdt.setTextColor(Color.WHITE);
        passwordEdt.setTextColor(Color.WHITE);
        verificationEdt.setTextColor(Color.WHITE);

        loginTxt.setTypeface(typeface);
        statusTxt.setTypeface(typeface);
    }

    /**
     * Checks the trimmed fields in a fixed order and stops at the first failure: email, password,
     * code, then password length. For example, a password of "abc" with an empty code reports the
     * missing code, not the short password. Because of the trim, "  1234567  " counts as 7 chars
     * and fails the 8-char rule.
     */
    private boolean isInforValid(){
        String email = emailEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString().trim();
        String code = verificationEdt.getText().toString().trim();

        Logger.printd(TAG,"email : " + email);
        Logger.printd(TAG,"code : " + code);



        if(email.isEmpty() || email.length() == 0){
            Toast.makeText(getApplicationContext(),"an email is required",Toast.LENGTH_LONG).show();
            return false;
        }

        if(password.isEmpty() || password.length() == 0){
            Toast.makeText(getApplicationContext(),"a password is required",Toast.LENGTH_LONG).show();
            return false;
        }

        if(code.isEmpty() || code.length() == 0){
            Toast.makeText(getApplicationContext(),"a verification code is required",Toast.LENGTH_LONG).show();
            return false;
        }

        if(password.length()<8){
            Toast.makeText(getApplicationContext(),"password must have at least 8 chars",Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Builds an EmailUser from the already trimmed inputs and asks AGConnect Auth to create it.
     * Unlike sendVerificationCode, these listeners are added without an executor argument.
     */
    private void registerUsingEmailAndPass(String email, String password, String code) {
        EmailUser emailUser = new EmailUser.Builder()
                .setEmail(email)
                .setPassword(password)
                .setVerifyCode(code)
                .build();

        AGConnectAuth.getInstance().createUser(emailUser)
                .addOnSuccessListener(new OnSuccessCallback<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult signInResult) {
                        Logger.printd(TAG,"register onSuccess()");
                        Logger.printd(TAG,"id : " + signInResult.getUser().getUid());
                        Logger.printd(TAG,"phone : " + signInResult.getUser().getPhone());

                        showAuthProgress(false);

                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // finish() removes the registration screen, so Back from HomeActivity does
                        // not return here.
                        finish();


                    }
                })
                .addOnFailureListener(new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.printd(TAG,"onFailure Register");
                        Logger.printd(TAG,""+e.getMessage());

                        showAuthProgress(false);
                        String message;

                        // show only the part after "message:" when the error carries one
                        String parts[] = String.valueOf(e.getMessage()).split("message:");
                        if(parts.length>=2){
                            message = parts[1].trim();
                        } else {
                            message = e.getMessage();
                        }

                        statusTxt.setText(message);
                    }
                });


    }

    /**
     * Requests a verification code for the email using the fixed action and send interval set in
     * the builder. Both listeners run on the UI-thread executor, so they can update statusTxt
     * directly.
     */
    private void sendVerificationCode(String email) {
        VerifyCodeSettings verifyCodeSettings = VerifyCodeSettings.newBuilder()
                .action(1001)
                .sendInterval(120)
                .build();

        AGConnectAuth.getInstance().requestVerifyCode(email,verifyCodeSettings)
                .addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessCallback<VerifyCodeResult>() {
                    @Override
                    public void onSuccess(VerifyCodeResult verifyCodeResult) {
                        statusTxt.setText(R.string.email_sent_message);
                    }
                })
                .addOnFailureListener(TaskExecutors.uiThread(), new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        String message;

                        // Uses the same "message:" split as the register failure handler, so both
                        // failures show text in the same form.
                        String parts[] = String.valueOf(e.getMessage()).split("message:");
                        if(parts.length>=2){
                            message = parts[1].trim();
                        } else {
                            message = e.getMessage();
                        }

                        statusTxt.setText(message);
                    }
                });

    }

    /**
     * Attaches one watcher to each of the three inputs. Only onTextChanged does anything: it
     * blanks statusTxt, so an old error or "sent" notice disappears as soon as any field is
     * edited.
     */
    private void setTextChangeListeners() {
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                statusTxt.setText("");
                Logger.printd(TAG,"text chinja anaan");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                statusTxt.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        verificationEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                statusTxt.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * GONE, unlike INVISIBLE, also frees the space the bar takes in the layout.
     */
    private void showAuthProgress(Boolean show) {

        if(show){
            authProgressbar.setVisibility(View.VISIBLE);
        } else{
            authProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume, including when the user comes back from LoginActivity. If a user is
     * already signed in, it opens HomeActivity and finishes this screen, so a signed-in user never
     * stays on registration.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger.printd(TAG,"onResume()()(" + RegisterActivity.class.getSimpleName() + ")");
        AGConnectUser currentUser = AGConnectAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            Logger.printd(TAG,"user is null here dude");
        } else {

            Logger.printd(TAG,"user is there already (Register Activity)");
            Logger.printd(TAG,"email : " + currentUser.getEmail());
            Logger.printd(TAG,"id : " + currentUser.getUid());

            Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
