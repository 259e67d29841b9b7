/*
 * Lets an organizer add reservations to an event and pay for them through PayPal. onCreate loads
 * the reservation services from the server. computePayment validates the form and derives the
 * total. The add menu item turns that total into a PayPal payment. computePayment reads the
 * services list, using index 0 when the payment switch is off and index 1 when it is on, so it
 * needs the getServices load to have finished first. When PaymentActivity returns under request
 * code 1, onActivityResult posts the payment id to the server for verification, together with the
 * totals computePayment stored and the PIN choice.
 */
package online.welvitia.manager.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Payment;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateReservations extends AppCompatActivity {
    static final String TAG = CreateReservations.class.getSimpleName();

    /**
     * quantity is the slot count and pricePerSlot the chosen service's amount per slot;
     * computePayment sets both on success, and the YES handler reuses pricePerSlot for the PayPal
     * item.
     */
    private BigDecimal quantity, pricePerSlot;
    /**
     * totalAmount is pricePerSlot times quantity; ticketPrice is the organizer's own price per
     * reservation, 0.00 when the payment switch is off; both go to the server as strings in the
     * verification POST.
     */
    BigDecimal totalAmount, ticketPrice;
    /**
     * Read once when the activity object is built; the password is sent as X-Authorization and the
     * username as X-Authorization2 in the verification request.
     */
    String authKey = AppController.getInstance().getDataManager().getCredentials().password;
    String authSecret = AppController.getInstance().getDataManager().getCredentials().username;
    private ProgressDialog progressDialog;
    private TextView totalText;
    private String productName, productSku;
    /**
     * PayPal items for the payment being built; the YES handler appends one item each time it
     * runs.
     */
    private List<PayPalItem> paypalItems = new ArrayList<>();
    Event event;
    EditText pinInput, priceInput;
    private EditText quantityInput;
    /**
     * "##.00" always prints two decimals, so 2.5 becomes "2.50" and ticketPrice gets scale 2. The
     * decimal point stays a dot in every locale, as BigDecimal reads it.
     */
    private DecimalFormat priceFormat = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Services parsed from getServices, in server order, keeping only entries whose name contains
     * "Reservations"; computePayment and the two product rows read index 0 and index 1.
     */
    List<Payment> services;

    /**
     * The dialog is created on first use with the given message and is non-cancelable; later calls
     * re-show that same instance, which keeps the message it was created with.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true, false);
        }
        progressDialog.show();
    }

    /**
     * Validates the form and returns false after putting an error on the first failing field. On
     * success it stores quantity, ticketPrice, pricePerSlot, productName, productSku and
     * totalAmount and shows the total. The compute button calls it only to preview the total; the
     * add menu item proceeds only when it returns true.
     */
    final boolean computePayment() {
        // This initial value never reaches ticketPrice: ticketPrice is built from ticketCost only
        // when the payment switch is on, and that branch always overwrites it by parsing or by the
        // catch.
        float ticketCost = 1.0f;
        if (paymentSwitch.isChecked()) {
            if (priceInput.getText().toString().equals("")) {
                priceInput.requestFocus();
                priceInput.setError("Add price");
                return false;
            } else {
                try {
                    ticketCost = Float.parseFloat(priceInput.getText().toString());
                } catch (NumberFormatException e) {
                    // The price filter lets a lone "." through while the user types.
                    ticketCost = 0f;
                }
                // Paid reservations need a price of at least 2.0, the minimum fee stated in the
                // notice. A lone "." counts as 0 and fails this too.
                if (ticketCost < 2.0f) {
                    priceInput.requestFocus();
                    priceInput.setError("Invalid price");
                    return false;
                }
            }
        } else {
            // Only the branch with payment off checks the PIN, and only when the PIN switch is on;
            // at least 4 characters after trimming are required, e.g. "123" fails and "1234"
            // passes.
            if (pinInput.getText().toString().trim().length() < 4 && pinSwitch.isChecked()) {
                pinInput.requestFocus();
                pinInput.setError("should be 4-8 digit PIN");
                return false;
            }
        }

        if (quantityInput.getText().toString().equals("")) {
            quantityInput.requestFocus();
            quantityInput.setError("Add quantity");
            return false;
        } else {
            // The minimum of 10 is the same limit the notice text states; this check parses the
            // text untrimmed, while the BigDecimal below parses it trimmed.
            if (Integer.parseInt(quantityInput.getText().toString()) < 10) {
                quantityInput.requestFocus();
                quantityInput.setError("Minimum quantity is 10");
                return false;
            } else {
                quantity = new BigDecimal(quantityInput.getText().toString().trim());

                if (paymentSwitch.isChecked()) {
                    // ticketPrice is only reported to the server; the amount charged now comes
                    // from the paid service's per-slot fee, not from this price.
                    ticketPrice = new BigDecimal(priceFormat.format(ticketCost));
                    pricePerSlot = services.get(1).amount;
                    productName = services.get(1).name;
                    productSku = services.get(1).title;
                } else {
                    ticketPrice = new BigDecimal("0.00");
                    pricePerSlot = services.get(0).amount;
                    productName = services.get(0).name;
                    productSku = services.get(0).title;
                }
                // BigDecimal multiplication adds the scales, so 25 slots at 0.50 per slot gives
                // 12.50, which prints with both decimals.
                totalAmount = pricePerSlot.multiply(quantity);

                // The same selectedCurrency is used for the PayPal payment and for the
                // verification request, so the shown total, the charge and the report all use one
                // currency.
                totalText.setText(AppController.getInstance().
                        selectedCurrency + " " + totalAmount);

                TAG.concat("computePayment: ").concat(totalAmount.toString());
                return true;
            }
        }
    }

    /**
     * The dialog is hidden rather than dismissed, so showProgress can show the same instance
     * again. onDestroy dismisses it.
     */
    final void hideProgress() {
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        confirm.toJSONObject().toString(4);
                        confirm.getPayment().toJSONObject().toString(4);
                        // The id sits in the confirmation's "response" object; if it is missing,
                        // getString throws JSONException, the catch below takes it, and no
                        // verification request is sent.
                        final String paymentId = confirm.toJSONObject().getJSONObject("response").getString("id");

                        showProgress("Verifying payment and ticket registration...");

                        Request postReq = new JsonObjectRequest(Request.Method.POST, "https://tickets.example/mobile/organizer/v1/verifyServicePayment",
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object result) {
                                        // Any successful HTTP reply shows the server's message and
                                        // closes the screen, whatever that message says.
                                        JSONObject response = (JSONObject) result;
                                        try {
                                            TAG.concat("onResponse: ").concat(response.toString(4));
                                        } catch (JSONException e) {
                                            TAG.concat("onResponse: ").concat(e.getMessage().toString());
                                        }

                                        String message = response.optString("message");

                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                        hideProgress();
                                        finish();
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // If the error carries no message, calling toString on it
                                    // throws, and the catch skips the toast; the progress dialog
                                    // is still hidden below and the screen stays open.
                                    TAG.concat("Error: ").concat(error.getMessage().toString());
                                    Toast.makeText(getApplicationContext(),
                                            error.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }

                                hideProgress();
                            }
                        }) {

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("X-Authorization", authKey);
                                headers.put("X-Authorization2", authSecret);
                                return headers;
                            }

                            // parameters sent to the server with the POST request
                            @Override
                            protected Map<String, String> getParams() {
                                // Volley reads these values when it builds the body, so they are
                                // the totals from the last successful computePayment and the PIN
                                // field as it is at that moment.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("paymentId", paymentId);
                                params.put("currency_code", AppController.getInstance().selectedCurrency);
                                params.put("amount", totalAmount.toString());
                                params.put("ticket_price", ticketPrice.toString());
                                params.put("event_id", event.id);
                                params.put("service_type", "register");
                                params.put("mode", "1");

                                // has_password follows the PIN switch alone, and the PIN text is
                                // sent only when the switch is on.
                                if (pinSwitch.isChecked()) {
                                    params.put("has_password", "1");
                                    params.put("password", pinInput.getText().toString().trim());
                                } else {
                                    params.put("has_password", "0");
                                }
                                return params;
                            }

                        };
                        // The timeout starts at 60 seconds and grows by the default backoff on
                        // each of up to 3 retries; a retry posts the same paymentId again.
                        postReq.setRetryPolicy(new DefaultRetryPolicy(60000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(postReq);

                    } catch (JSONException e) {
                    }
                }
            }
            // Cleared after every result for this request code, so the next YES tap builds the
            // payment from one new item instead of adding to the last attempt's items.
            paypalItems.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reservations);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The event must arrive as a serializable "event" extra; its id is sent with the
        // verification request and its title shown in the confirmation dialog.
        event = (Event) getIntent().getSerializableExtra("event");

        new StringBuilder("event id: ").append(event.id).append(", event title: ").append(event.title);

        // Accepts an edit to the price field only if the text it would produce still looks like a
        // price: no leading zero, at most 6 integer digits and at most 2 decimals.
        InputFilter filter = new InputFilter() {
            final int maxIntegerDigits = 6;
            final int maxDecimalDigits = 2;

            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {

                // Splices the incoming characters into the current text at the edited range,
                // giving the text as it would read after the edit.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend,
                        source.subSequence(start, end).toString());
                // The pattern is ([1-9][0-9]{0,5})?(\.[0-9]{0,2})?, so "125.5" passes while "0.5",
                // "1234567" and "1.234" fail; every part is optional, so an empty field, a lone
                // "." and ".5" also pass.
                if (!builder.toString().matches(
                        "(([1-9]{1})([0-9]{0,"
                                + (maxIntegerDigits - 1) + "})?)?(\\.[0-9]{0,"
                                + maxDecimalDigits + "})?"

                )) {
                    // A refused deletion (empty source) returns the removed text, which keeps it;
                    // e.g. deleting the 1 from "105" would leave "05", so it is refused. A refused
                    // insertion returns "" and adds nothing. Returning null below accepts the edit
                    // as typed.
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }

                return null;

            }
        };

        TextView notice = (TextView) findViewById(R.id.notice);
        notice.setText(Html.fromHtml("<font color=\"#FF5722\"><b>" +
                "<br>" +
                "*** NOTICE ***" +
                "<br>" +
                "Please take time to read before adding reservation feature to your event.</font>" +
                "<small>" +
                "<br><br>" +
                "Minimum reservation fee: USD 2.00<br>" +
                "Minimum quantity: 10" +
                "<br><br>" +
                "* If reservations are paid, a certain portion of total sales will be deducted during cash out. " +
                "Deduction will be based on PayPal 4.4% transactions fee. " +
                "Unsold reservations are excluded from the deduction." +
                "<br><br>" +
                "* You can only request for cash out once event has started and verified by Acme Ticketing Inc." +
                "<br><br>" +
                "* Only up to one reservation is allowed per account." +
                "<br><br>" +
                "* Event organizers can still use dashboard functions if reservation is free." +
                "<br><br>" +
                "* Users are not required to pay online when reservation is free." +
                "</small>"));

        priceInput = (EditText) findViewById(R.id.editText_price);
        priceInput.setFilters(new InputFilter[]{filter});
        quantityInput = (EditText) findViewById(R.id.editText_quantity);
        totalText = (TextView) findViewById(R.id.textView_total);

        // Tapping the price field clears its error; only this field has such a listener.
        priceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceInput.setError(null);
            }
        });

        LinearLayout computeBtn = (LinearLayout) findViewById(R.id.linearLayout_compute);
        computeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                computePayment();
            }
        });
        final TextView computeBtnLabel = (TextView) findViewById(R.id.compute_button_text);

        final LinearLayout feeLayout = (LinearLayout) findViewById(R.id.linearLayout_fee);
        final LinearLayout pinLayout1 = (LinearLayout) findViewById(R.id.linearLayout_pin1);
        final LinearLayout pinLayout2 = (LinearLayout) findViewById(R.id.linearLayout_pin2);
        pinInput = (EditText) findViewById(R.id.editText_pin);

        paymentSwitch = (Switch) findViewById(R.id.paymentSwitch);
        pinSwitch = (Switch) findViewById(R.id.pinSwitch);

        // Turning payment on shows the fee row and hides both PIN rows. Turning it off shows the
        // first PIN row and unchecks the PIN switch, whose listener then hides the second row. The
        // button label names the payment type for each mode.
        paymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    feeLayout.setVisibility(View.VISIBLE);
                    pinLayout1.setVisibility(View.GONE);
                    pinLayout2.setVisibility(View.GONE);
                    computeBtnLabel.setText("Compute Initial Payment");
                } else {
                    feeLayout.setVisibility(View.GONE);
                    pinLayout1.setVisibility(View.VISIBLE);
                    pinSwitch.setChecked(false);
                    computeBtnLabel.setText("Compute One-Time Payment");
                }
            }
        });

        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pinLayout2.setVisibility(View.VISIBLE);
                } else {
                    pinLayout2.setVisibility(View.GONE);
                }
            }
        });

        // Shown before the request is queued, so the form stays covered until the services arrive
        // or the screen closes.
        showProgress("Loading services...");

        // Loads the priced services and fills the two product rows. The "error" field is read as
        // text and counts only when it parses as true, that is "true" in any letter case.
        JsonObjectRequest getReq = new JsonObjectRequest(Request.Method.GET, "https://tickets.example/mobile/organizer/v1/getServices", new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                JSONObject response = (JSONObject) result;
                try {
                    TAG.concat("Response: ").concat(response.toString(4));
                } catch (JSONException e) {
                    TAG.concat("onResponse: ").concat(e.getMessage().toString());
                }

                boolean error;
                if (response != null) {
                    error = Boolean.parseBoolean(response.optString("error"));
                    // Replaced on every response, so services never mixes entries from two
                    // replies.
                    services = new ArrayList<>();

                    if (error) {
                        Toast.makeText(CreateReservations.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        hideProgress();
                        finish();
                    } else {
                        try {
                            JSONArray feedArray = response.getJSONArray("results");

                            for (int i = 0; i < feedArray.length(); i++) {

                                JSONObject json = (JSONObject) feedArray.get(i);
                                String serviceName = json.getString("name");

                                // Kept entries stay in server order, and that order decides which
                                // entry is used with payment off (index 0) and with payment on
                                // (index 1).
                                if (serviceName.contains("Reservations")) {
                                    Payment service = new Payment();
                                    // Parsed from the price text, so the server's decimals are
                                    // kept: "0.50" stays 0.50 rather than 0.5, and totals print
                                    // with two decimals.
                                    service.amount = new BigDecimal(json.getString("price"));

                                    service.name = serviceName;
                                    service.id = json.getString("id");
                                    // The sku is kept in title and created_at in status;
                                    // computePayment passes title on as the PayPal item's SKU.
                                    service.title = json.getString("sku");
                                    service.status = json.getString("created_at");

                                    TAG.concat("parseJsonFeed: ").concat(service.id).concat("|").concat(
                                            service.name).concat("|").concat(
                                            service.amount.toString()).concat("|").concat(
                                            service.title).concat("|").concat(
                                            service.status);

                                    services.add(service);
                                }
                            }

                            TAG.concat("parseJsonFeed size: ").concat("" + services.size());

                            // The first row shows index 0 and the second index 1, in the same
                            // order computePayment uses.
                            TextView product1 = (TextView) findViewById(R.id.textView_product1);
                            product1.setText(services.get(0).name + ":");
                            TextView price1 = (TextView) findViewById(R.id.textView_price1);
                            price1.setText(AppController.getInstance().selectedCurrency
                                    + " " + services.get(0).amount + " / slot");

                            TextView product2 = (TextView) findViewById(R.id.textView_product2);
                            product2.setText(services.get(1).name + ":");
                            TextView price2 = (TextView) findViewById(R.id.textView_price2);
                            price2.setText(AppController.getInstance().selectedCurrency
                                    + " " + services.get(1).amount + " / slot");
                        } catch (JSONException e) {
                            // A malformed feed closes the screen; hideProgress then runs again
                            // below, and that second call does nothing because the dialog is no
                            // longer showing.
                            Toast.makeText(CreateReservations.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            hideProgress();
                            finish();
                        }
                        hideProgress();
                    }
                } else {
                    Toast.makeText(CreateReservations.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    TAG.concat("Error: ").concat(error.getMessage().toString());
                } catch (Exception e) {
                }

                Toast.makeText(CreateReservations.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                hideProgress();
                // Without services nothing can be computed, so a failed load closes the screen, as
                // an error reply or an unreadable one does above.
                finish();
            }
        });

        AppController.getInstance().addToRequestQueue(getReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_reservations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_reservations:
                if (computePayment()) {
                    // E.g. 25 slots for an event titled "Gala" with USD selected reads "Register
                    // 25 tickets for Gala?" and then "Total amount of payment: USD 12.50".
                    String message = "Register "
                            + quantity + " tickets for "
                            + event.title + "?" + "\n\n"
                            + "Total amount of payment: "
                            + AppController.getInstance().selectedCurrency
                            + " " + totalAmount;

                    AlertDialog alertDialog = new AlertDialog.Builder(CreateReservations.this).create();
                    alertDialog.setMessage(message);
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int slots = Integer.parseInt(quantityInput.getText().toString().trim());
                                    // The item charges pricePerSlot per slot, under the chosen
                                    // service's name and SKU, so its total matches totalAmount.
                                    PayPalItem paypalItem = new PayPalItem(
                                            productName, slots, pricePerSlot,
                                            AppController.getInstance().selectedCurrency, productSku);
                                    paypalItems.add(paypalItem);

                                    PayPalItem[] items = new PayPalItem[paypalItems.size()];
                                    items = paypalItems.toArray(items);

                                    // getItemTotal sums price times quantity over the items; with
                                    // one item of 25 slots at 0.50 the subtotal is 12.50.
                                    BigDecimal subtotal = PayPalItem.getItemTotal(items);
                                    // Shipping and tax are zero, so amount, computed as their sum
                                    // with the subtotal, equals the item subtotal and the payment
                                    // details add up to it.
                                    BigDecimal shipping = new BigDecimal("0.0");
                                    BigDecimal tax = new BigDecimal("0.0");
                                    PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);
                                    BigDecimal amount = subtotal.add(shipping).add(tax);

                                    // The "sale" intent asks PayPal to capture the payment at once
                                    // rather than only authorize it.
                                    PayPalPayment payment = new PayPalPayment(amount, AppController.getInstance().selectedCurrency,
                                            productName + " (" + slots + "  slots)."
                                            , "sale");
                                    payment.items(items);
                                    payment.paymentDetails(paymentDetails);
                                    payment.k = "";

                                    // The configuration and the payment travel as extras under the
                                    // SDK's keys; request code 1 sends the result to
                                    // onActivityResult.
                                    Intent intent = new Intent(CreateReservations.this, PaymentActivity.class);
                                    intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppController.getInstance().payPalConfig);
                                    intent.putExtra("com.paypal.android.sdk.payment", payment);
                                    CreateReservations.this.startActivityForResult(intent, 1);
                                }
                            });
                    alertDialog.show();
                    return true;
                }
                return false;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assigned in onCreate before any listener, computePayment or getParams reads them; pinSwitch
     * alone decides has_password in the verification request.
     */
    private Switch paymentSwitch;
    Switch pinSwitch;
}
