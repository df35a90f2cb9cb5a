/*
 * Takes an email and password and passes them to FirebaseAuth's email sign-in, reporting empty
 * fields or a failure as a toast. The button calls signIn, which checks the fields and then starts
 * the asynchronous request; the completion listener either closes the screen or shows the error.
 */
package veltavo.tennis;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import veltavo.tennis.Utils.Constants;

/**
 * Signs in with email and password through FirebaseAuth. On success it finishes, and
 * MainActivity.onStart shows the signed-in user in the drawer header.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Read on each button press, so the values sent are whatever the fields hold at that moment.
     */
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        Button signIn = (Button) findViewById(R.id.sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The email is trimmed so stray spaces do not break the address; the password is sent
        // exactly as typed, since spaces may be part of it.
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        // Nothing is sent while either field is empty.
        if (mail.length() == 0) {
            Constants.showToast(this, "Enter Email");
            return;
        }
        if (pass.length() == 0) {
            Constants.showToast(this, "Enter Password");
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            finish();
                        } else {
                            // The message comes from the task's exception; the generic text covers
                            // a failed task that carries none.
                            Exception e = task.getException();
                            Constants.showToast(SignInActivity.this, e != null ? e.getMessage() : "Sign in failed");
                        }
                    }
                });
    }
}
