/*
 * Picks one of two fixed legal texts and a matching title from the starting intent. The agreement
 * text comes from UserAgreement, so both screens show the same words.
 */
package online.welvitia.manager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import online.welvitia.manager.R;

/**
 * Shows the privacy policy when the int extra "type" is 1 and the user agreement when it is 0.
 */
public class ReviewAgreement extends AppCompatActivity {

    /**
     * Plain text with blank-line breaks between paragraphs, so it is set directly without HTML
     * parsing.
     */
    static final String POLICY = "We keep the details you sign in with (your name, email address and"
            + " picture) and the details you add to your profile, events, tickets and payments. We use"
            + " them only to run the service: to show your events, to sell and check tickets, and to"
            + " send you announcements you have not turned off.\n\n"
            + "Other users see only what an event shows, such as the organizer's name and picture. We do"
            + " not sell your details. You may ask us to remove your account and its details at any time.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_agreement);

        TextView title = (TextView) findViewById(R.id.review_title);
        TextView text = (TextView) findViewById(R.id.review_text);
        // A missing extra reads as 0, and any number other than 1 also shows the agreement.
        if (getIntent().getIntExtra("type", 0) == 1) {
            title.setText("Privacy Policy");
            text.setText(POLICY);
        } else {
            title.setText("User Agreement");
            text.setText(UserAgreement.AGREEMENT);
        }
    }
}
