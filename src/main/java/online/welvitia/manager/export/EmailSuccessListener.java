/*
 * Turns the server's participant list into a draft e-mail. If the reply carries an error flag, it
 * reports that the event has no participants. Otherwise it joins the email of every result into
 * the recipient list and opens a chooser for an e-mail app. Every branch ends by closing the
 * mailer's progress dialog, whether or not the chooser opened.
 */
package online.welvitia.manager.export;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmailSuccessListener implements Response.Listener {
        final ParticipantMailer participantMailer;

        public EmailSuccessListener(ParticipantMailer participantMailer) {
            this.participantMailer = participantMailer;
        }

        @Override
        public final void onResponse(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            try {
                new StringBuilder("Response: ").append(jsonResponse.toString(4));
            } catch (JSONException e) {
                new StringBuilder("onResponse: ").append(e.getMessage().toString());
            }
            if (jsonResponse != null) {
                // The error field is read as a string and then parsed, so only "true" in any
                // letter case counts. A missing field gives an empty string, which parses to
                // false.
                if (Boolean.parseBoolean(jsonResponse.optString("error"))) {
                    Toast.makeText(this.participantMailer.context, "You have no participant for this event.", Toast.LENGTH_SHORT).show();
                    this.participantMailer.dismissDialog();
                    return;
                }
                try {
                    JSONArray results = jsonResponse.getJSONArray("results");
                    String emails = "";
                    for (int i = 0; i < results.length(); i++) {
                        // A comma follows each address, so results A and B build "A,B,". A result
                        // with no email key throws, and the outer catch shows the network toast
                        // instead.
                        emails = emails + ((JSONObject) results.get(i)).getString("email") + ",";
                    }
                    // Each address travels as its own recipient entry (split drops the trailing
                    // empty one), and CC holds a single empty string.
                    String[] to = emails.split(",");
                    String[] cc = new String[]{""};
                    // An empty results array still reaches this point. In that case emails stays
                    // empty, split returns one empty recipient, and the chooser opens with no
                    // address.
                    Intent emailIntent = new Intent("android.intent.action.SEND");
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra("android.intent.extra.EMAIL", to);
                    emailIntent.putExtra("android.intent.extra.CC", cc);
                    emailIntent.putExtra("android.intent.extra.SUBJECT", "Your subject");
                    emailIntent.putExtra("android.intent.extra.TEXT", "Email message goes here");
                    try {
                        // Wrapping the intent in a chooser lets the user pick the app. When no app
                        // can handle the intent, the toast below is shown instead.
                        this.participantMailer.context.startActivity(Intent.createChooser(emailIntent, "Send e-mail..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this.participantMailer.context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                    }
                    this.participantMailer.dismissDialog();
                } catch (Exception e) {
                    Toast.makeText(this.participantMailer.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                    this.participantMailer.dismissDialog();
                }
            } else {
                Toast.makeText(this.participantMailer.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                this.participantMailer.dismissDialog();
            }
        }
    }
