/*
 * Shows the fixed agreement text and reports the user's choice. The accept button, the decline
 * button and the back key all go through one method that sets the result and closes the screen.
 */
package online.welvitia.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import online.welvitia.manager.R;

/**
 * Shows the user agreement. Always answers with an Intent whose int extra "results" is 1 when the
 * user accepted and 0 when the user declined or went back.
 */
public class UserAgreement extends AppCompatActivity implements View.OnClickListener {

    /**
     * ReviewAgreement reads this field as well, so editing it changes the text on both screens.
     */
    static final String AGREEMENT = "By using this app you agree to use it only for lawful events, to give true"
            + " details about yourself and the events you create, and to keep your sign-in to yourself."
            + " You are responsible for the events, tickets and announcements you publish and for the"
            + " payments you collect through them.\n\n"
            + "We may suspend an account that misuses the service or misleads other users. The service is"
            + " given as it is, and it may change or stop at any time. If you do not agree, do not use"
            + " the app.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ((TextView) findViewById(R.id.agreement_text)).setText(AGREEMENT);
    }

    /**
     * RESULT_OK is used for both choices, so a caller has to read "results", not the result code,
     * to tell acceptance from refusal.
     */
    private void answer(int accepted) {
        Intent data = new Intent();
        data.putExtra("results", accepted);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Without this override, back would finish with RESULT_CANCELED and no "results" extra;
        // here it reports the same as declining.
        answer(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                answer(1);
                break;
            case R.id.btn_decline:
                answer(0);
                break;
        }
    }
}
