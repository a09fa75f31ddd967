/*
 * Demo screen for AGConnect email sign-up, plus a sample custom dialog. One button requests a
 * verification code for the entered email, and another creates the user from email, password and
 * code. Results show up only as logs or toasts; nothing navigates away. onResume only logs an
 * already signed-in user. showCustomeDialog builds a borderless, cancelable dialog sized from the
 * screen's pixel dimensions.
 */
package com.sellenex.codefellow.demo_activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class HmsAuthActivity extends AppCompatActivity {

    public static String TAG = HmsAuthActivity.class.getSimpleName();
    public EditText emailEdt;
    public EditText passwordEdt;
    public EditText codeEdt;
    public Button sendCodeButt;
    public Button registerButt;
    public Button openDialogButt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hms_auth);

        emailEdt = findViewById(R.id.email_edt_id);
        passwordEdt = findViewById(R.id.password_edt_id);
        codeEdt = findViewById(R.id.code_edt_id);
        sendCodeButt = findViewById(R.id.send_code_butt_id);
        registerButt = findViewById(R.id.register_butt_id);
        openDialogButt = findViewById(R.id.open_dialog_butt_id);

        sendCodeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordEdt.getText().toString().trim();
                String email = emailEdt.getText().toString().trim();

                // The only guard is an empty email; any other text is sent as is.
                if(email.isEmpty()){
                    return;
                }

                Logger.printd(TAG,"em : " + email);

                sendVerificationCode(email);


            }
        });

        registerButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordEdt.getText().toString().trim();
                String email = emailEdt.getText().toString().trim();
                String verifyCode = codeEdt.getText().toString().trim();

                // Only the code is checked here. Email and password go to
                // registerUsingEmailAndPass without any checks.
                if(verifyCode.isEmpty()){
                    return;
                }

                registerUsingEmailAndPass(email,password,verifyCode);

            }
        });

        openDialogButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG,"hey duded>>");
                showCustomeDialog();
            }
        });

    }

    /**
     * Unlike the registration screen, a signed-in user is only logged here and the screen stays
     * open.
     */
    @Override
    public void onResume() {
        super.onResume();
        AGConnectUser currentUser = AGConnectAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            Logger.printd(TAG,"user already exists");
            Logger.printd(TAG,"email : " + currentUser.getEmail());

        }
    }

    /**
     * Creates an email user from the given values. Both outcomes are only logged, with no
     * navigation and no UI change.
     */
    public final void registerUsingEmailAndPass(String email, String password, String verifyCode) {
        EmailUser emailUser = new EmailUser.Builder()
                                    .setEmail(email)
                                    .setPassword(password)
                                    .setVerifyCode(verifyCode)
                                    .build();

        AGConnectAuth.getInstance().createUser(emailUser)
                .addOnSuccessListener(new OnSuccessCallback<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult signInResult) {
                        Logger.printd(TAG,"register onSuccess()");
                        Logger.printd(TAG,"id : " + signInResult.getUser().getUid());
                        Logger.printd(TAG,"phone : " + signInResult.getUser().getPhone());

                    }
                })
                .addOnFailureListener(new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.printd(TAG,"onFailure Register");
                        Logger.printd(TAG,""+e.getMessage());
                    }
                });

    }

    /**
     * Same request settings as the registration screen. Both listeners run on the UI-thread
     * executor so they can show toasts. The failure toast concatenates the exception itself, so it
     * shows its toString rather than just the message.
     */
    public final void sendVerificationCode(String email) {
        VerifyCodeSettings verifyCodeSettings = VerifyCodeSettings.newBuilder()
                .action(1001)
                .sendInterval(120)
                .build();

        AGConnectAuth.getInstance().requestVerifyCode(email,verifyCodeSettings)
                .addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessCallback<VerifyCodeResult>() {
                    @Override
                    public void onSuccess(VerifyCodeResult verifyCodeResult) {
                        Toast.makeText(getApplicationContext(), "send email verify code success", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(TaskExecutors.uiThread(), new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "requestVerifyCode fail:" + e, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds and shows a fresh dialog on each call; nothing keeps a reference to it afterwards.
     */
    public final void showCustomeDialog() {

        Dialog dialog = new Dialog(this);
        // A transparent window background drops the default dialog backdrop, so only the custom
        // layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow();
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);

        // Looked up on the dialog, not the activity, because these buttons live in the dialog's
        // layout.
        Button guestButt = dialog.findViewById(R.id.guest_butt_id);
        Button createAccountButt = dialog.findViewById(R.id.create_account_id);

        guestButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG,"guestButt Clicked");
                dialog.dismiss();
            }
        });

        createAccountButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG,"createAccButt Clicked");
                dialog.dismiss();
            }
        });

        // Runs only on a cancel, such as Back or a touch outside, which setCancelable(true)
        // allows. The buttons' dismiss() calls do not trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Logger.printd(TAG,"dialog dismissssss");
            }
        });

        // Fractions of the full display in pixels, truncated by the cast. For example, a 1080x2340
        // display gives 972 by 1170.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.5);

        // Applied after setContentView and before show, so the dialog opens at this size.
        dialog.getWindow().setLayout(width,height);

        dialog.show();


    }


}
