/*
 * Lets the user review and edit their profile: name, phone, birth date, gender, bank and account
 * details. onCreate fills the header and form from the stored user, and when the status is 2 it
 * locks name, birth date and gender, leaving phone and bank fields editable. Tapping Update runs
 * onClick's checks one field at a time, copies the form into the activity's String fields and asks
 * for confirmation. YES queues a PUT whose headers and parameters UpdateRequest reads from those
 * fields. On success UpdateResponseListener saves the same values to preferences and disables the
 * form.
 */
package online.welvitia.manager.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.UserProfile;
import online.welvitia.manager.utils.BitmapLoader;
import online.welvitia.manager.utils.CustomRequest;
import online.welvitia.manager.utils.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile editing screen. It validates the form, asks for confirmation, then submits through
 * UpdateRequest.
 */
public class Profile extends AppCompatActivity implements View.OnClickListener
{
    static final String TAG = Profile.class.getSimpleName();

    /**
     * Created anew by ConfirmUpdateListener for each submission and cancelled by whichever update
     * listener answers.
     */
    ProgressDialog progressDialog;

    /**
     * Cleared after a successful update in UpdateResponseListener. From then on, Update taps are
     * ignored.
     */
    boolean formEnabled;

    private TextInputLayout nameLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout yearLayout;
    private TextInputLayout dayLayout;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText yearInput;
    private EditText dayInput;

    private EditText accountNameInput;
    private EditText accountNumberInput;

    private Spinner monthSpinner;
    private Spinner genderSpinner;
    private Spinner bankSpinner;

    private LinearLayout cancelButton;
    private LinearLayout updateButton;

    /**
     * Set in onClick after validation. UpdateRequest reads them to build the request body, and
     * UpdateResponseListener stores them on success.
     */
    String name;
    String birthday;
    String gender;
    String phone;
    String bankName;
    String accountName;
    String accountNumber;

    /**
     * Read when the activity object is built, so getUser() must return non-null by then;
     * UpdateRequest sends these as the two authorization headers.
     */
    String authKey = AppController.getInstance().getDataManager().getUser().apiKey;
    String authSecret = AppController.getInstance().getDataManager().getUser().userId;

    /**
     * Parsed from the stored user's status in onCreate; the value 2 makes the identity fields
     * read-only.
     */
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        formEnabled = true;

        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        phoneLayout = (TextInputLayout) findViewById(R.id.input_layout_phone);
        yearLayout = (TextInputLayout) findViewById(R.id.input_layout_year);
        dayLayout = (TextInputLayout) findViewById(R.id.input_layout_day);

        nameInput = (EditText) findViewById(R.id.editText_name);
        phoneInput = (EditText) findViewById(R.id.editText_phone);
        yearInput = (EditText) findViewById(R.id.editText_year);
        dayInput = (EditText) findViewById(R.id.editText_day);

        accountNameInput = (EditText) findViewById(R.id.editText_account_name);
        accountNumberInput = (EditText) findViewById(R.id.editText_account_number);

        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
        bankSpinner = (Spinner) findViewById(R.id.spinner_bank_list);

        cancelButton = (LinearLayout) findViewById(R.id.cancel);
        updateButton = (LinearLayout) findViewById(R.id.update);

        UserProfile userProfile = AppController.getInstance().getDataManager().getUser();

        CircleImageView profilePic = (CircleImageView) this.findViewById(R.id.nav_profile_pic);
        TextView greeting = (TextView) this.findViewById(R.id.nav_greeting);
        TextView email = (TextView) this.findViewById(R.id.nav_email);

        greeting.setText(userProfile.name);
        email.setText(userProfile.email);

        String profilePicUrl = userProfile.profilePicUrl;
        // Drops the last two characters of the stored picture URL and appends "200", so a URL
        // ending in "50" ends in "200". The URL needs at least two characters, or substring
        // throws.
        profilePicUrl = profilePicUrl.substring(0, profilePicUrl.length() - 2);
        profilePicUrl = profilePicUrl + "200";
        BitmapLoader bitmapLoader = new BitmapLoader(profilePic);
        try
        {
            // The loader was given the image view when constructed and runs with the URL as its
            // single argument; an exception from execute is ignored so onCreate carries on.
            bitmapLoader.execute(new String[]{profilePicUrl});
        }
        catch (Exception e)
        {
            // picture load errors are ignored
        }

        // status must be a whole-number string, or parseInt throws here; any value other than 2
        // skips the block below, so only the name gets pre-filled.
        userType = Integer.parseInt(userProfile.status);

        if(userType == 2)
        {
            // Name, birth date and gender are locked, while phone, bank and account fields stay
            // editable.
            nameInput.setEnabled(false);
            dayInput.setEnabled(false);
            yearInput.setEnabled(false);
            monthSpinner.setEnabled(false);
            genderSpinner.setEnabled(false);

            nameInput.setText(userProfile.name);
            phoneInput.setText(userProfile.phone);
            String bDay = userProfile.birthday;
            // The birthday is read at fixed offsets as a four-digit year, a two-digit month and a
            // two-digit day, the format onClick builds; a month of "07" selects spinner position
            // 6.
            String year = bDay.substring(0, 4);
            String month = bDay.substring(5, 7);
            String day = bDay.substring(8, 10);
            String gender = userProfile.gender;
            yearInput.setText(year);
            dayInput.setText(day);
            monthSpinner.setSelection(Integer.parseInt(month) - 1);
            // Any gender other than "male", ignoring case, selects the second entry.
            if(gender.toLowerCase().equals("male"))
            {
                genderSpinner.setSelection(0);
            }
            else
            {
                genderSpinner.setSelection(1);
            }
            // bankName is a spinner position, the same kind of number Update sends as bank_name.
            bankSpinner.setSelection(Integer.parseInt(userProfile.bankName));
            // The literal text "null" means no account name is stored, so the field is left empty.
            if(!userProfile.accountName.equals("null"))
            {
                accountNameInput.setText(userProfile.accountName);
            }
            if(!userProfile.accountNumber.equals("null"))
            {
                accountNumberInput.setText(userProfile.accountNumber);
            }
        }

        // Runs for every status, so the name field is always pre-filled, even after the
        // locked-case fill above.
        String name = userProfile.name;
        nameInput.setText(name);

        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                finish();
                break;
            case R.id.update:
                if(formEnabled)
                {
                    // Fields are checked in a fixed order (name, phone, day, year), and only the
                    // first empty one gets an error; each field that passes has its earlier error
                    // cleared.
                    if (nameInput.getText().toString().trim().isEmpty())
                    {
                        nameLayout.setError("Profile name is required.");
                        focusView(nameInput);
                    }
                    else
                    {
                        nameLayout.setErrorEnabled(false);
                        if (phoneInput.getText().toString().trim().isEmpty())
                        {
                            phoneLayout.setError("Mobile no. is required.");
                            focusView(phoneInput);
                        }
                        else
                        {
                            phoneLayout.setErrorEnabled(false);
                            if (dayInput.getText().toString().trim().isEmpty())
                            {
                                dayLayout.setError("Day is required.");
                                focusView(dayInput);
                            }
                            else
                            {
                                dayLayout.setErrorEnabled(false);
                                if (yearInput.getText().toString().trim().isEmpty())
                                {
                                    yearLayout.setError("Year is required.");
                                    focusView(yearInput);
                                }
                                else
                                {
                                    yearLayout.setErrorEnabled(false);

                                    // Year and day come from the typed text; the month comes from
                                    // the spinner position, so position 0 is month 1.
                                    int year = Integer.parseInt(yearInput.getText().toString());
                                    int day = Integer.parseInt(dayInput.getText().toString());
                                    int month = monthSpinner.getSelectedItemPosition() + 1;

                                    // Birth years more than 150 years before the current year get
                                    // "Year is invalid."
                                    int minYear = Calendar.getInstance().get(Calendar.YEAR) - 150;

                                    GregorianCalendar now = new GregorianCalendar();
                                    int now_year = now.get(now.YEAR);
                                    int now_mon = now.get(now.MONTH);
                                    int now_day = now.get(now.DATE);
                                    // Calendar months are zero-based
                                    GregorianCalendar selected = new GregorianCalendar(year, month - 1, day);
                                    // Age is the difference in years, minus one when this year's
                                    // birthday has not come yet. With today on month 3 day 10 and
                                    // a birthday on month 3 day 12, the months tie and the day
                                    // test subtracts one.
                                    int age = now_year - selected.get(now.YEAR);
                                    if (now_mon < selected.get(now.MONTH))
                                    {
                                        age--;
                                    }
                                    else if (now_mon == selected.get(now.MONTH) && now_day < selected.get(now.DATE))
                                    {
                                        age--;
                                    }
                                    // The calendar is lenient, so an impossible date such as day
                                    // 31 of month 4 is rolled into the next month for this age
                                    // test before the day test below rejects it.
                                    if (age < 13)
                                    {
                                        yearInput.requestFocus();
                                        yearInput.setError("Should be 13 yrs old and above.");
                                    }
                                    else if (year < minYear)
                                    {
                                        yearInput.requestFocus();
                                        yearInput.setError("Year is invalid.");
                                    }
                                    else
                                    {
                                        boolean validDay;
                                        Calendar cal = Calendar.getInstance();
                                        cal.set(Calendar.YEAR, year);
                                        // cal keeps today's month and day but takes the chosen
                                        // year; in a leap year getActualMaximum(DAY_OF_YEAR)
                                        // returns 366, which lets month 2 accept day 29.
                                        boolean isLeap = cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
                                        // Months 4, 6, 9 and 11 allow 30 days, month 2 allows 28
                                        // or 29, and the rest allow 31; a day of 0 or below fails
                                        // every branch.
                                        if (month == 4 || month == 6 || month == 9 || month == 11)
                                        {
                                            validDay = day >= 1 && day <= 30;
                                        }
                                        else if (month == 2)
                                        {
                                            if (isLeap)
                                            {
                                                validDay = day >= 1 && day <= 29;
                                            }
                                            else
                                            {
                                                validDay = day >= 1 && day <= 28;
                                            }
                                        }
                                        else
                                        {
                                            validDay = day >= 1 && day <= 31;
                                        }
                                        if (!validDay)
                                        {
                                            dayInput.requestFocus();
                                            dayInput.setError("Day is invalid.");
                                        }
                                        else
                                        {
                                            // Month and day are zero-padded to two digits and
                                            // joined to the year with dashes. Month position 0 and
                                            // day 5 give "-01-05" after the year, the offsets
                                            // onCreate reads back.
                                            String dateMonth = String.format("%02d", monthSpinner.getSelectedItemPosition() + 1);
                                            String dateDay = String.format("%02d", day);
                                            String dateYear = String.valueOf(year);

                                            name = nameInput.getText().toString().trim();
                                            phone = phoneInput.getText().toString().trim();
                                            birthday = dateYear + "-" + dateMonth + "-" + dateDay;
                                            // Position 0 is male and any other position is female,
                                            // matching how onCreate selects the spinner.
                                            if(genderSpinner.getSelectedItemPosition() == 0)
                                            {
                                                gender = "male";
                                            }
                                            else
                                            {
                                                gender = "female";
                                            }
                                            // The bank is sent as the spinner position, not its
                                            // label: position 3 is sent as "3".
                                            bankName = String.valueOf(bankSpinner.getSelectedItemPosition());
                                            if(accountNameInput.getText().toString().trim().length() > 0)
                                            {
                                                accountName = accountNameInput.getText().toString().trim();
                                            }
                                            else
                                            {
                                                // "NULL" stands for an empty account field.
                                                // UpdateResponseListener stores such values as "".
                                                accountName = "NULL";
                                            }
                                            if(accountNumberInput.getText().toString().trim().length() > 0)
                                            {
                                                accountNumber = accountNumberInput.getText().toString().trim();
                                            }
                                            else
                                            {
                                                accountNumber = "NULL";
                                            }

                                            // The dialog can't be cancelled, so the user must
                                            // choose NO (CancelUpdateListener) or YES
                                            // (ConfirmUpdateListener, which sends the update).
                                            AlertDialog alertDialog = new AlertDialog.Builder(Profile.this).create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("Are you sure you want to update your profile information?");
                                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new CancelUpdateListener(this));
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new ConfirmUpdateListener(this));
                                            alertDialog.show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void focusView(View v)
    {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    static final class CancelUpdateListener implements DialogInterface.OnClickListener {
        CancelUpdateListener(Profile profile) {
            this.profile = profile;
        }

        final Profile profile;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the values already copied into the activity stay set until
            // the next Update tap overwrites them.
            dialog.cancel();
        }
    }

    static final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
        ConfirmUpdateListener(Profile profile) {
            this.profile = profile;
        }

        final Profile profile;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (profile.progressDialog != null) {
                profile.progressDialog = null;
            }
            // Any earlier dialog reference is replaced by a new one that can't be cancelled, which
            // the update listeners close.
            profile.progressDialog = new ProgressDialog(profile);
            profile.progressDialog.setMessage("Updating profile...");
            profile.progressDialog.setCancelable(false);
            profile.progressDialog.show();
            // UpdateResponseListener handles success and UpdateErrorListener handles errors, and
            // both close the progress dialog.
            UpdateRequest request = new UpdateRequest(profile, "https://api.example/mobile/manager/v1/register", new UpdateResponseListener(profile), new UpdateErrorListener(profile));
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    static final class UpdateResponseListener
            implements Response.Listener {
        UpdateResponseListener(Profile profile) {
            this.profile = profile;
        }

        final Profile profile;

        @Override
        public final void onResponse(Object result) {
            JSONObject response = (JSONObject) result;
            // debug message is built but not printed
            try {
                new StringBuilder("Response: ").append(response.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply whose "error" text is not "true" in any case counts as success, including a
            // reply with no "error" key, since optString then gives "".
            boolean error = Boolean.parseBoolean(response.optString("error"));
            String message = response.optString("message");
            if ((profile.progressDialog != null) && (profile.progressDialog.isShowing())) {
                profile.progressDialog.cancel();
            }
            // The server's message is shown on success and on error; without a "message" key the
            // toast text is empty.
            Toast.makeText(profile, message, Toast.LENGTH_SHORT).show();
            if (!error) {
                profile.formEnabled = false;
                // Each preference is put and committed on its own, so the keys are written one
                // after another rather than as one batch.
                PrefManager prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putString("name", profile.name);
                prefManager.editor.commit();
                prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putString("birthday", profile.birthday);
                prefManager.editor.commit();
                prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putString("gender", profile.gender);
                prefManager.editor.commit();
                prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putString("phone", profile.phone);
                prefManager.editor.commit();
                prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putString("bank_name", profile.bankName);
                prefManager.editor.commit();
                prefManager = AppController.getInstance().getDataManager();
                // status is stored as "2", the value onCreate compares the user's status against
                // to lock the identity fields.
                prefManager.editor.putString("status", "2");
                prefManager.editor.commit();
                if (!profile.accountName.equals("NULL")) {
                    AppController.getInstance().getDataManager().setAccountName(profile.accountName);
                } else {
                    AppController.getInstance().getDataManager().setAccountName("");
                }
                if (!profile.accountNumber.equals("NULL")) {
                    AppController.getInstance().getDataManager().setAccountNumber(profile.accountNumber);
                } else {
                    AppController.getInstance().getDataManager().setAccountNumber("");
                }
            }
        }
    }

    static final class UpdateErrorListener implements Response.ErrorListener
    {
        UpdateErrorListener(Profile profile) {this.profile = profile;}

        final Profile profile;

        @Override
        public final void onErrorResponse(VolleyError error)
        {
            // debug message is built but not printed
            try
            {
                new StringBuilder("Error: ").append(error.getMessage().toString());
            }
            catch (Exception e)
            {
            }
            // Unlike a server-reported error, a transport failure shows a fixed network message
            // and leaves formEnabled true, so the user can tap Update again.
            Toast.makeText(profile, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            if ((profile.progressDialog != null) && (profile.progressDialog.isShowing()))
            {
                profile.progressDialog.cancel();
            }
        }
    }

    static final class UpdateRequest extends CustomRequest
    {
        UpdateRequest(Profile profile, String url, Response.Listener listener, Response.ErrorListener errorListener)
        {
            // A PUT whose headers and parameters are read from the activity when Volley asks for
            // them.
            super(Request.Method.PUT, url, listener, errorListener);
            this.profile = profile;
        }

        final Profile profile;

        @Override
        public final Map<String, String> getHeaders()
        {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Authorization", this.profile.authKey);
            headers.put("X-Authorization2", this.profile.authSecret);
            return headers;
        }

        @Override
        protected final Map<String, String> getParams()
        {
            // All seven values are set by a validated Update tap in onClick before this request
            // exists; the account fields carry "NULL" when they were left empty.
            Map<String, String> params = new HashMap<>();
            params.put("name", this.profile.name);
            params.put("birthday", this.profile.birthday);
            params.put("gender", this.profile.gender);
            params.put("phone", this.profile.phone);
            params.put("bank_name", this.profile.bankName);
            params.put("account_name", this.profile.accountName);
            params.put("account_number", this.profile.accountNumber);
            return params;
        }
    }
}
