/*
 * Lists transactions fetched from the server in a RecyclerView. onCreate sets up the list and
 * adapter. onResume sends one POST request as long as no load has yet succeeded; after one does,
 * loaded stays true and later resumes send nothing. The response listener rebuilds the shared
 * transactions list from the "transactions" array, and an error reply to that first load closes
 * the screen with result code 999. The headers carry the stored credentials, and the only
 * parameter is a limit of 100.
 */
package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.TransactionAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Transaction;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened without extras; it reports RESULT_CANCELED on the back key or back button, and 999 when
 * the load returns an error.
 */
public class Transactions extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = Transactions.class.getSimpleName();

    String authToken2 = AppController.getInstance().getDataManager().getCredentials().username;
    /**
     * Read once at construction; getHeaders puts the password in X-Authorization and the username
     * in X-Authorization2.
     */
    String authToken = AppController.getInstance().getDataManager().getCredentials().password;
    /**
     * Becomes true only after a whole reply is parsed without an exception, so onResume keeps
     * sending the request until one load fully succeeds.
     */
    Boolean loaded = false;

    List<Transaction> transactions;
    TransactionAdapter transactionAdapter;

    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Handed to the adapter here and refilled in place by the response listener.
        transactions = new ArrayList<Transaction>();
        transactionAdapter = new TransactionAdapter(this, transactions);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(transactionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once loaded, later resumes send nothing, so the list is not refreshed while this
        // activity instance lives.
        if (!loaded) {
            if (progressDialog != null && progressDialog.isShowing()) {
                return; // the last request is still on its way and hides the dialog itself
            }

            progressDialog = new ProgressDialog(Transactions.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // Not cancelable, so it stays up until the listener or error listener hides it, which
            // holds off a second request from another resume.
            progressDialog.show();

            String endpoint = "https://welvitia.online/mobile/welvitia_manager/v1/getTransactions";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, endpoint,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            JSONObject response = (JSONObject) result;
                            try {
                                new StringBuilder("Response: ").append(response.toString(4));
                            } catch (JSONException e) {
                                new StringBuilder("onResponse: ").append(e.getMessage().toString());
                            }

                            if (response != null) {

                                // A missing key gives an empty string, which parseBoolean reads as
                                // false, so only an "error" value of "true" counts as a failure.
                                boolean error = Boolean.parseBoolean(response.optString("error"));

                                //kick out the user when the first load fails
                                if (error && loaded == false) {
                                    // Finishes with result code 999 and an empty intent, so the
                                    // caller learns of the failed load instead of getting an empty
                                    // list.
                                    hideProgress();
                                    setResult(999, new Intent());
                                    finish();
                                    return;
                                } else if (error) {
                                    hideProgress();
                                    return;
                                }
                                try {
                                    // A missing "transactions" key throws before the clear below,
                                    // so rows from an earlier partial load stay in place.
                                    JSONArray transaction_list = response.getJSONArray("transactions");
                                    // A reload after a failed one starts over.
                                    transactions.clear();
                                    transactionAdapter.notifyDataSetChanged();
                                    // Rows keep the server's order: an array with ids 7 then 9
                                    // shows 7 above 9.
                                    for (int i = 0; i < transaction_list.length(); i++) {
                                        JSONObject result_object = (JSONObject) transaction_list.get(i);

                                        Transaction transaction = new Transaction();

                                        // Every field is required, including the service and
                                        // ticket ones. Any missing key throws and ends in the
                                        // catch below; rows added before it stay until the next
                                        // load clears them.
                                        transaction.id = result_object.getString("id");
                                        transaction.transactionDate = result_object.getString("created_at");
                                        transaction.state = result_object.getString("state");
                                        transaction.eventName = result_object.getString("title");

                                        transaction.serviceId = result_object.getString("service_id");
                                        transaction.price = result_object.getString("service_sale_price");
                                        transaction.quantity = result_object.getString("service_quantity");
                                        transaction.total = result_object.getString("service_total");
                                        transaction.serviceName = result_object.getString("service_name");

                                        transaction.ticketId = result_object.getString("ticket_id");
                                        transaction.ticketPrice = result_object.getString("ticket_sale_price");
                                        transaction.ticketQuantity = result_object.getString("ticket_quantity");
                                        transaction.ticketTotal = result_object.getString("ticket_total");

                                        transactions.add(transaction);

                                        // Called once per row, so the view hears of each addition
                                        // rather than once at the end.
                                        transactionAdapter.notifyDataSetChanged();
                                    }

                                    hideProgress();
                                    loaded = true;
                                } catch (Exception e) {
                                    hideProgress();
                                    Toast.makeText(Transactions.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A null reply gets the same toast as a parse or network failure,
                                // and the next resume tries again.
                                hideProgress();
                                Toast.makeText(Transactions.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        new StringBuilder("Error: ").append(error.getMessage().toString());
                    } catch (Exception e) {
                        new StringBuilder("Error: ").append(e.getMessage().toString());
                    }
                    // Transport failures leave loaded false, so returning to this screen sends the
                    // request again.
                    hideProgress();
                    Toast.makeText(Transactions.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }) {


                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // Sent on every request, with the credential values captured when the activity
                    // was built.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-Authorization", authToken);
                    headers.put("X-Authorization2", authToken2);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // The only form value; no offset is sent, so every load repeats the same
                    // request.
                    params.put("limit", "100");

                    return params;
                }


            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    void hideProgress() {
        // Cancelling a showing dialog hides it; when the dialog is null or already hidden the call
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // Same result as the back button in onClick: RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }
}
