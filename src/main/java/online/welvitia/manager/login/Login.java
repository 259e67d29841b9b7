/*
 * Signs a manager in with a Google account and exchanges that account for a backend profile.
 * Sign-in starts either from the button, which needs the licence agreement accepted first through
 * the checkbox or the agreement screen, or from the silent sign-in run in every onStart; both
 * paths feed handleSignInResult. On success it posts the account to the register endpoint, and
 * when that request returns it sends a login request. The returned user record is committed to the
 * user preferences, Home is started, and this activity finishes. A single progressDialog field
 * spans the whole chain and is hidden on each ending path.
 */
package online.welvitia.manager.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.activities.Home;
import online.welvitia.manager.activities.UserAgreement;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.app.DismissListener;
import online.welvitia.manager.model.UserProfile;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.JsonObjectRequest;
import online.welvitia.manager.utils.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = Login.class.getSimpleName();

    private LinearLayout eulaLayout;
    private CheckBox agreementCheckBox;

    // Progress dialog
    private ProgressDialog progressDialog;

    /* Client used to interact with Google APIs. */
    private GoogleApiClient googleApiClient;
    private SignInButton signInButton;

    /**
     * This flag gates only the sign-in button. The checkbox and the agreement screen's result set
     * it, and onCreate resets it to false.
     */
    private boolean agreementAccepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setTransparentStatusBar(this);

        setContentView(R.layout.activity_login);

        LinearLayout loginPanel = (LinearLayout) findViewById(R.id.login_panel);
        // The login panel is hidden while a user is already stored; the silent sign-in in onStart
        // still runs either way.
        if (AppController.getInstance().getDataManager().getUser() != null) {
            loginPanel.setVisibility(View.GONE);
        } else {
            loginPanel.setVisibility(View.VISIBLE);
        }

        signInButton = (SignInButton) findViewById(R.id.btn_sign_in);
        eulaLayout = (LinearLayout) findViewById(R.id.linearLayout_eula);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkboxAgreement);

        // requestEmail makes the account's email available in handleSignInResult, where it goes
        // into the register body. enableAutoManage below ties the client's connection to this
        // activity's lifecycle and sends connection failures to onConnectionFailed.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the options above.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Customize sign-in button.
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // The button requests the same scopes as the sign-in options built above.
        signInButton.setScopes(gso.getScopeArray());

        // Only the first TextView child of the sign-in button is relabelled, because the break
        // ends the loop there. A button with no TextView child keeps its own label.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText("Sign in with Google+          ");
                break;
            }
        }

        // Set click listeners
        signInButton.setOnClickListener(this);
        eulaLayout.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);

        // Each new instance starts with the agreement unaccepted, so the button stays blocked
        // until the checkbox or agreement screen sets it.
        agreementAccepted = false;
    }

    /**
     * Runs for both button and silent sign-in. The dialog is shown before the result is checked,
     * so a failed result shows it briefly and then hides it in the else branch.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss(); // a sign-in still in flight when onStart runs again
            progressDialog = null;
        }

        // Show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new StringBuilder("handleSignInResult:").append(result.isSuccess());

        // Only a successful result reaches the network; a failed one, such as a silent sign-in
        // with no cached account, just hides the dialog.
        if (result.isSuccess()) {
            // Signed in successfully, register the account with the backend.
            GoogleSignInAccount acct = result.getSignInAccount();

            String personId = acct.getId();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            // An account without a photo gets a fixed default picture address, so profile_pic_url
            // always has a value in the register body.
            String personPhoto;
            if (acct.getPhotoUrl() != null) personPhoto = acct.getPhotoUrl().toString();
            else
                personPhoto = "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg?sz=200";

            // mProfile is read later by this request's getParams and by the login request's
            // headers, both of which run after this method has returned.
            UserProfile mProfile = new UserProfile();
            mProfile.userId = personId;
            mProfile.name = personName;
            mProfile.email = personEmail;
            mProfile.profilePicUrl = personPhoto;

            new StringBuilder("User ID: ").append(personId).append(", Name: ").append(personName)
                    .append(", email: ").append(personEmail).append(", Image: ").append(personPhoto);

            // Register comes first: the login request is only created inside this listener, so it
            // is never sent before the register call returns.
            final Request postRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/mobile/app/v1/register", new Response.Listener() {

                @Override
                public final void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;
                    try {
                        new StringBuilder("onResponse: ").append(response.toString(4));
                    } catch (JSONException e) {
                        new StringBuilder("onResponse: ").append(e.getMessage().toString());
                    }

                    // Any successful register reply leads here, whatever its error field says;
                    // only a transport failure, handled by the register error listener, stops the
                    // chain.
                    Request loginRequest = new JsonObjectRequest(Request.Method.GET,
                            "https://api.example/mobile/app/v1/login", new Response.Listener() {
                        @Override
                        public final void onResponse(Object o) {
                            JSONObject response = (JSONObject) o;
                            try {
                                new StringBuilder("onResponse: ").append(response.toString(4));
                            } catch (JSONException e) {
                                new StringBuilder("onResponse: ").append(e.getMessage().toString());
                            }

                            // As elsewhere, a missing "error" field parses as false and counts as
                            // success.
                            boolean error = Boolean.parseBoolean(response.optString("error"));

                            // A server-reported error keeps the user on this screen with an alert,
                            // and nothing is stored.
                            if (error) {
                                AppController controller = AppController.getInstance();
                                AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();
                                alertDialog.setIcon(R.drawable.icon_error);
                                alertDialog.setTitle("Connection Error");
                                alertDialog.setMessage("Unable to connect in our servers. Please check your network connection and try again.");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DismissListener(controller));
                                alertDialog.show();
                                hideProgressDialog();
                            } else {
                                try {
                                    // Every element of "user" writes into the same UserProfile, so
                                    // with several elements the last one's values are stored. Any
                                    // missing key throws into the catch below, which hides the
                                    // dialog before anything is written.
                                    JSONArray jsonArray = response.getJSONArray("user");
                                    UserProfile user = new UserProfile();
                                    // Parsing the jsonArray elements
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // creating a JSONObject for parsing user objects
                                        JSONObject userObj = (JSONObject) jsonArray.get(i);

                                        user.userId = userObj.getString("user_id");
                                        user.apiKey = userObj.getString("api_key");
                                        user.secretPin = userObj.getString("secret_pin");
                                        user.status = userObj.getString("status");
                                        user.name = userObj.getString("name");
                                        user.email = userObj.getString("email");
                                        user.profilePicUrl = userObj.getString("profile_pic_url");
                                        user.birthday = userObj.getString("birthday");
                                        user.gender = userObj.getString("gender");
                                        user.phone = userObj.getString("phone");
                                        user.bankName = userObj.getString("bank_name");
                                        user.accountName = userObj.getString("account_name");
                                        user.accountNumber = userObj.getString("account_number");
                                        user.createdAt = userObj.getString("created_at");
                                        user.updatedAt = userObj.getString("updated_at");
                                        user.lastEventId = userObj.getString("last_event_id");
                                    }

                                    hideProgressDialog();

                                    PrefManager mDataManager = AppController.getInstance().getDataManager();
                                    mDataManager.userEditor.putString("user_id", user.userId);
                                    mDataManager.userEditor.putString("api_key", user.apiKey);
                                    mDataManager.userEditor.putString("secret_pin", user.secretPin);
                                    mDataManager.userEditor.putString("status", user.status);
                                    mDataManager.userEditor.putString("name", user.name);
                                    mDataManager.userEditor.putString("email", user.email);
                                    mDataManager.userEditor.putString("profile_pic_url", user.profilePicUrl);
                                    mDataManager.userEditor.putString("birthday", user.birthday);
                                    mDataManager.userEditor.putString("gender", user.gender);
                                    mDataManager.userEditor.putString("phone", user.phone);
                                    mDataManager.userEditor.putString("bank_name", user.bankName);
                                    mDataManager.userEditor.putString("account_name", user.accountName);
                                    mDataManager.userEditor.putString("account_number", user.accountNumber);
                                    mDataManager.userEditor.putString("created_at", user.createdAt);
                                    mDataManager.userEditor.putString("updated_at", user.updatedAt);
                                    mDataManager.userEditor.putString("last_event_id", user.lastEventId);
                                    // commit writes synchronously, so the values are saved before
                                    // Home is started.
                                    mDataManager.userEditor.commit();

                                    new StringBuilder("User is stored in shared preferences. ").append(user.name).append(", ").append(user.email);

                                    startActivity(new Intent(Login.this, Home.class));
                                    // finish removes Login from the back stack, so pressing back
                                    // in Home does not return here.
                                    finish();
                                } catch (Exception e) {
                                    hideProgressDialog();
                                    new StringBuilder("getUserData: ").append(e.getMessage().toString());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            try {
                                new StringBuilder("onErrorResponse: ").append(error.getMessage().toString());
                            } catch (Exception e) {
                            }
                            // A transport failure on login shows a toast and leaves the user here;
                            // the register call already made is not undone.
                            Toast.makeText(Login.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    }) {
                        @Override
                        public final Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            // The public key resource authorises the call, and the Google account
                            // id names the user, since the api key only arrives in this reply.
                            headers.put("X-Authorization", getResources().getString(R.string.public_key));
                            headers.put("X-Authorization2", mProfile.userId);
                            return headers;
                        }
                    };
                    // A 60 s initial timeout with up to 3 retries and the default backoff
                    // multiplier of 1 means Volley doubles the timeout after each failure. The
                    // four attempts wait 60, 120, 240 and 480 s, about 15 minutes in the worst
                    // case.
                    loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(loginRequest);
                }
            }, new Response.ErrorListener() {

                @Override
                public final void onErrorResponse(VolleyError error) {
                    try {
                        new StringBuilder("onErrorResponse: ").append(error.toString());
                    } catch (Exception e) {
                    }
                    // A register transport failure ends the chain here; no login request is sent.
                    Toast.makeText(Login.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            }) {
                @Override
                public final Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Register is authorised with the public key alone, since no user id header is
                    // sent yet.
                    headers.put("X-Authorization", getResources().getString(R.string.public_key));
                    return headers;
                }

                @Override
                protected final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", mProfile.userId);
                    params.put("name", mProfile.name);
                    params.put("email", mProfile.email);
                    params.put("profile_pic_url", mProfile.profilePicUrl);
                    // The Google account supplies no birthday or gender here, so both go out as
                    // fixed text.
                    params.put("birthday", "not available");
                    params.put("gender", "not available");

                    return params;
                }
            };
            // Same retry policy as the login request, so the full chain can take up to twice that
            // worst case.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            // Not signed in.
            hideProgressDialog();
        }
    }

    /**
     * Cancels only a dialog that is showing and keeps the reference; handleSignInResult dismisses
     * and replaces it on its next run.
     */
    final void hideProgressDialog() {
        // Hide progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // A Google API connection failure only hides any dialog; the button stays available for
        // another try.
        new StringBuilder("onConnectionFailed: ").append(connectionResult.getErrorMessage());
        hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == 1) {
            // Request code 1 is the Google sign-in intent started from onClick; its result goes
            // through the same handler as silent sign-in.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        // Result returned from EULA
        if (requestCode == 2) {
            // Request code 2 is the agreement screen. Only a "results" extra equal to 1 accepts; a
            // missing intent or any other value unchecks the box and revokes acceptance.
            int agreementResult = data != null ? data.getIntExtra("results", 0) : 0;

            CheckBox checkBoxAgreement = (CheckBox) findViewById(R.id.checkboxAgreement);

            if (agreementResult == 1) {
                checkBoxAgreement.setChecked(true);
                agreementAccepted = true;
            } else {
                checkBoxAgreement.setChecked(false);
                agreementAccepted = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            // button sign in
            case R.id.btn_sign_in:
                // The agreement check is applied here only; silent sign-in in onStart reaches
                // handleSignInResult without it.
                if (!agreementAccepted) {
                    Toast.makeText(this, "Accept end user license agreement first.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    startActivityForResult(signInIntent, 1);
                }
                break;
            // layout end user license agreement
            case R.id.linearLayout_eula:
                // go to end user license agreement
                intent = new Intent(Login.this, UserAgreement.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.checkboxAgreement:
                // The box's new checked state becomes the acceptance flag directly.
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    agreementAccepted = true;
                } else {
                    agreementAccepted = false;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start of this activity, so a cached Google account is registered and
        // logged in again without a tap.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            // A cached sign-in result is available right away.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise wait for the silent sign-in to finish.
            opr.setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result googleSignInResult) {
                    GoogleSignInResult result = (GoogleSignInResult) googleSignInResult;
                    handleSignInResult(result);
                }
            });
        }
    }
}
