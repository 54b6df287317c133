/*
 * Lets the logged-in user change their password. changePassword reads the three input fields and
 * checks them locally. Only when every check passes does it send the username and the old and new
 * hashes as a ChangePasswordAPIObject request. The reply arrives in taskCompletionResult, which on
 * errorcode 0 saves the new hash into the stored user row and closes the screen, and otherwise
 * shows the server's description. The new hash is kept in a field because changePassword computes
 * it and the later callback needs it again.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.Model.ValidationManager;
import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.ChangePasswordAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements GlobalDefines.TaskDelegate {

    /**
     * Written by changePassword on every press, even when validation then fails, and read only in
     * taskCompletionResult, so it holds the hash from the most recent press.
     */
    private String newPasswordHashed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

    }

    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Both hashes are computed before any check runs. The checks go in order: old password, new
     * password, then the retyped match. The first failing check shows its toast and no request is
     * sent.
     */
    public void changePassword(View view) {

        String username = UserManager.getCurrentlyLoggedInUser(this).getAsString("userName");
        String oldPassword = ((EditText) findViewById(R.id.oldPasswordInput))
                .getText().toString();
        String newPassword = ((EditText) findViewById(R.id.newPasswordInput))
                .getText().toString();
        String retypeNewPassword = ((EditText) findViewById(R.id.repeatNewPasswordInput))
                .getText().toString();
        String oldPasswordHashed = new PasswordHashing()
                .createMD5hash(oldPassword);
        newPasswordHashed = new PasswordHashing()
                .createMD5hash(newPassword);

        if (!ValidationManager.isValidPassword(oldPassword)) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_invalid_password, Toast.LENGTH_LONG).show();
        } else if (!ValidationManager.isValidPassword(newPassword)) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_invalid_password, Toast.LENGTH_LONG).show();
        } else if (!newPassword.equals(retypeNewPassword)) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_retyped_password_no_match,
                    Toast.LENGTH_LONG).show();
        } else {
            // The activity is passed as both of the last two arguments: once as the context, and
            // once as the TaskDelegate whose taskCompletionResult handles the reply.
            APIManager apiMan = new APIManager(new ChangePasswordAPIObject(
                    username, oldPasswordHashed, newPasswordHashed), this, this);
            apiMan.execute();
        }

    }

    @Override
    public void taskCompletionResult(Object result) {
        // A null result means no connection; any other result is cast to JSONObject, so the
        // request must deliver one.
        if (result == null) {
            Toast.makeText(getApplicationContext(), R.string.noConnection,
                    Toast.LENGTH_LONG).show();
        } else {
            JSONObject response = (JSONObject) result;
            try {
                if (response.getInt("errorcode") == 0) {
                    // The stored password logs the user in again at the next start.
                    ContentValues user = UserManager.getCurrentlyLoggedInUser(this);
                    user.put("userPassword", newPasswordHashed);
                    new DatabaseActions(this).insertOrUpdateUser(user);
                    Toast.makeText(getApplicationContext(),
                            R.string.passwordChanged, Toast.LENGTH_LONG).show();
                    // The screen closes only on success; on failure the typed values stay so the
                    // user can try again.
                    finish();
                } else {
                    String description = response.getString("description");
                    Toast.makeText(getApplicationContext(), description,
                            Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
            }

        }

    }

}
