/*
 * Shows one event's dashboard: a title, a menu of six actions and ticket figures fetched from the
 * server, and it turns scanned QR text into a ticket validation request. onCreate reads the event
 * from the intent; on M and above it runs init only after camera permission is held. init fills
 * the menu list and queues one POST whose reply fills the price, count and revenue views.
 * onActivityResult parses JSON from the ticket_info extra, the key Verify fills with a scanned QR
 * value, builds a Ticket and queues a validation request through a QrTicketChecker. init and
 * hideProgressDialog share one progress dialog field.
 */
package online.welvitia.manager.dashboard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.DashboardAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.export.QrTicketChecker;
import online.welvitia.manager.export.QrSuccessListener;
import online.welvitia.manager.export.QrErrorListener;
import online.welvitia.manager.export.QrTicketRequest;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.DashboardMenuItem;
import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements View.OnClickListener{
    static final String TAG = Dashboard.class.getSimpleName();

    /**
     * Set in onCreate from the intent. init and the request parameters read its title, createdAt,
     * id and ticketId, so it must be non-null before init runs.
     */
    public Event event;
    /**
     * priceFormat keeps exactly two decimals and forces no integer digit, so 37.5 prints as 37.50
     * and 0.5 as .50. countFormat groups by thousands, so 1234567 prints as 1,234,567 with the
     * locale's separator.
     */
    DecimalFormat priceFormat;
    DecimalFormat countFormat;

    private List<DashboardMenuItem> menuItems;
    private RecyclerView recyclerView;
    private DashboardAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Both values are read from the stored credentials when the activity object is constructed.
     * The password is sent as the X-Authorization header and the username as X-Authorization2 on
     * the event-info request.
     */
    String authorization = AppController.getInstance().getDataManager().getCredentials().password;
    String authorization2 = AppController.getInstance().getDataManager().getCredentials().username;

    {
        // The formats are built in an instance initializer, so they exist before onCreate and
        // before any reply handler uses them.
        priceFormat = new DecimalFormat("##.00");
        countFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen without setting a result.
        switch (v.getId()){
            case R.id.btn_back:
                Dashboard.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The caller must put a Serializable Event under the key event, because the value is cast
        // without a check.
        event = (Event)getIntent().getSerializableExtra("event");

        // init runs here when the camera permission is already held or the platform is below M.
        // Otherwise the permission is requested with code 1 and init runs once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }else{
                init();
            }
        }else{
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a granted first result runs init. A denial or an empty result
        // array leaves the screen with no title, menu or figures and sends no request.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    /**
     * Builds the title and the menu, then starts the one network call of this screen. It is called
     * either from onCreate or from the permission callback.
     */
    private void init(){
        TextView title = (TextView)findViewById(R.id.textView_title);
        String titleStr = "Event: " + event.title + "\nCreated at: " + AppUtils.formatDateTime(event.createdAt);
        title.setText(titleStr);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        menuItems = new ArrayList<>();
        // The adapter is given the same list object, so the items added below appear once
        // notifyDataSetChanged runs.
        adapter = new DashboardAdapter(Dashboard.this, menuItems, event);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Dashboard.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The last constructor argument is stored as the item's position field. Its values 5, 2,
        // 4, 3, 0, 1 in add order do not follow list order.
        DashboardMenuItem announceItem = new DashboardMenuItem("Announcement", "Send announcement to all through Festivo app. Users will receive notifications.", R.drawable.icon_announce, 5);
        DashboardMenuItem validateItem = new DashboardMenuItem("Validate", "Validate reservation using your mobile camera. Scan QR code to add participant in attendance list.", R.drawable.icon_verify, 2);
        DashboardMenuItem walkInItem = new DashboardMenuItem("Accept Walk-in", "Accept walk-in participants and join them to your attendance list. Perfect for cash basis transactions.", R.drawable.icon_list_walk_in, 4);
        DashboardMenuItem attendanceItem = new DashboardMenuItem("Collect Attendance", "Collect information/attendance of participants and export them in excel format. No manual registrations needed.", R.drawable.icon_attendance, 0);
        DashboardMenuItem salesItem = new DashboardMenuItem("Export Sales", "Compute event's total revenue and collect payment details in excel format.", R.drawable.icon_sales, 1);
        DashboardMenuItem emailItem = new DashboardMenuItem("Send Email", "Send group email to all registered participants. One click, fast and easy.", R.drawable.icon_mail, 3);

        // Send Email is inserted before the two exports, not in the order declared above.
        menuItems.add(announceItem);
        menuItems.add(validateItem);
        menuItems.add(walkInItem);
        menuItems.add(emailItem);
        menuItems.add(attendanceItem);
        menuItems.add(salesItem);

        // A single notify covers all six adds, because the list was empty when it was handed to
        // the adapter.
        adapter.notifyDataSetChanged();

        if (progressDialog != null) {
            progressDialog = null;
        }
        // The dialog cannot be cancelled by the user, so it stays up until a reply or an error
        // reaches hideProgressDialog.
        progressDialog = new ProgressDialog(Dashboard.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // POSTs event_id and ticket_id with the credential headers. Every branch of both listeners
        // ends by hiding the dialog.
        JsonObjectRequest eventInfoRequest = new JsonObjectRequest(Request.Method.POST, "https://festivo.example/mobile/festivo_manager/v1/getEventInfo",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONObject response = (JSONObject) o;
                        JSONObject results;
                        String error;
                        try {
                            Log.d(TAG, "Response: " + response.toString(4));
                        }catch(JSONException e){
                            Log.d(TAG, "onResponse: " + e.getMessage().toString());
                        }
                        if (response != null) {
                            error = response.optString("error");
                            // parseBoolean is true only for the text true, in any case. So a
                            // missing or non-true error field takes the success path, and an error
                            // of true only hides the dialog, with no message.
                            if (Boolean.parseBoolean(error) == false) {
                                // Only the first element of results is read. A missing or empty
                                // array, or a non-numeric price or count, throws into the catch
                                // below.
                                try {
                                    //parsing json array response
                                    results = (JSONObject) response.getJSONArray("results").get(0);

                                    float price = Float.parseFloat(results.getString("price"));
                                    int quantity = Integer.parseInt(results.getString("quantity"));
                                    int ticket_sold = Integer.parseInt(results.getString("ticket_sold"));
                                    int walk_in = Integer.parseInt(results.getString("walk_in"));
                                    // Revenue counts sold tickets only, not walk-ins: 3 sold at
                                    // 12.5 gives 37.5, shown as 37.50.
                                    float totalRevenue = ticket_sold * price;

                                    TextView priceView = (TextView) findViewById(R.id.dashboard_price);
                                    TextView totalView = (TextView) findViewById(R.id.dashboard_total);
                                    TextView soldView = (TextView) findViewById(R.id.dashboard_sold);
                                    TextView walkInView = (TextView) findViewById(R.id.dashboard_walkin);
                                    TextView leftView = (TextView) findViewById(R.id.dashboard_left);
                                    TextView revenueView = (TextView) findViewById(R.id.dashboard_revenue);

                                    totalView.setText("Total: " + countFormat.format(quantity));
                                    soldView.setText("Sold: " + countFormat.format(ticket_sold));
                                    // Left subtracts both sold and walk-in counts from the total:
                                    // 100 - 60 - 15 shows Left: 25.
                                    leftView.setText("Left: " + countFormat.format(quantity - ticket_sold - walk_in));

                                    // A price of zero or less marks the event as free, so walk-in
                                    // and revenue show n/a. Otherwise both amounts are prefixed
                                    // with AppController's selectedCurrency.
                                    if (price > 0) {
                                        priceView.setText("Price: " + AppController.getInstance().selectedCurrency + " " + priceFormat.format(price));
                                        walkInView.setText("Walk in: " + countFormat.format(walk_in));
                                        revenueView.setText("Total Revenue: " + AppController.getInstance().selectedCurrency + " " + priceFormat.format(totalRevenue));
                                    }else{
                                        priceView.setText("Price: FREE");
                                        walkInView.setText("Walk in: n/a");
                                        revenueView.setText("Total Revenue: n/a");
                                    }

                                    hideProgressDialog();
                                } catch (Exception e) {
                                    Toast.makeText(Dashboard.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                    hideProgressDialog();
                                }
                            }else{
                                hideProgressDialog();
                            }
                        }else{
                            hideProgressDialog();
                            Toast.makeText(Dashboard.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can return null, so the log call sits in a try that swallows the
                // resulting exception.
                try {
                    Log.d(TAG, "Error: " + error.getMessage().toString());
                }catch(Exception e){}
                hideProgressDialog();
                Toast.makeText(Dashboard.this, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", authorization);
                params.put("X-Authorization2", authorization2);
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("event_id", event.id);
                params.put("ticket_id", event.ticketId);
                return params;
            }
        };

        // The request goes onto the shared Volley queue, and init returns before any reply
        // arrives.
        AppController.getInstance().addToRequestQueue(eventInfoRequest);
    }

    /**
     * Canceled results are ignored. Request code 3 with result 999 shows a notice. Every request
     * code except 2 is passed to the superclass, and that includes 3 with any other result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            if(resultCode == 999 && requestCode == 3) {
                Toast.makeText(Dashboard.this, "No walk in registration found", Toast.LENGTH_SHORT).show();
            }else{
                switch(requestCode){
                    case 2:
                        final QrTicketChecker qrTicketChecker = new QrTicketChecker(Dashboard.this, event);
                        String strEncoded;
                        Ticket ticket;
                        JSONObject ticketData;
                        try {
                            // The extra must be JSON holding all seven keys read below. Plain text
                            // or a missing key throws JSONException, which shows only the
                            // not-recognized toast, before any dialog or request is created.
                            strEncoded = data.getStringExtra("ticket_info");
                            ticketData = new JSONObject(strEncoded);
                            Log.d(TAG, "ticket info: " + ticketData.toString(4));

                            ticket = new Ticket();
                            ticket.id = ticketData.getString("id");
                            ticket.registrationId = ticketData.getString("registration_id");
                            ticket.clientTicketSku = ticketData.getString("client_ticket_sku");
                            ticket.createdAt = ticketData.getString("created_at");
                            ticket.price = ticketData.getString("price");
                            ticket.title = ticketData.getString("title");
                            ticket.name = ticketData.getString("name");

                            if (qrTicketChecker.progressDialog != null) {
                                qrTicketChecker.progressDialog = null;
                            }
                            // This verifying dialog belongs to the checker and is built on its
                            // context, so this activity's hideProgressDialog does not touch it.
                            qrTicketChecker.progressDialog = new ProgressDialog(qrTicketChecker.context);
                            qrTicketChecker.progressDialog.setMessage("Verifying Ticket...");
                            qrTicketChecker.progressDialog.setCancelable(false);
                            qrTicketChecker.progressDialog.show();

                            Log.d(TAG, "verifyTicket: " + qrTicketChecker.event.id);
                            Log.d(TAG, "verifyTicket: " + ticket.registrationId);
                            Log.d(TAG, "verifyTicket: " + ticket.clientTicketSku);
                            Log.d(TAG, "verifyTicket: " + ticket.price);
                            Log.d(TAG, "verifyTicket: " + ticket.id);

                            // The same checker object goes to the request and to both listeners,
                            // and the parsed ticket goes with the request.
                            QrTicketRequest verifyReq = new QrTicketRequest(qrTicketChecker,
                                    "https://festivo.example/mobile/festivo_manager/v1/validateTicket",
                                    new QrSuccessListener(qrTicketChecker), new QrErrorListener(qrTicketChecker), ticket);
                            AppController.getInstance().addToRequestQueue(verifyReq);
                        } catch (org.json.JSONException e) {
                            Toast.makeText(qrTicketChecker.context,"QR code not recognized",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
            }
        }
    }

    /**
     * Cancels the shared dialog only while it is showing, so a repeated call, or a call before any
     * dialog exists, does nothing.
     */
    final void hideProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
