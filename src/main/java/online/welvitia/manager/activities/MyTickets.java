package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.TicketAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Ticket;

/**
 * Screen listing the user's tickets. They are fetched once and kept for the life of the activity.
 */
public class MyTickets extends AppCompatActivity implements View.OnClickListener
{
    static final String TAG = MyTickets.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    TicketAdapter adapter;
    List<Ticket> tickets;

    /**
     * These credentials are read when the activity object is constructed, and the ticket request
     * headers send these same values.
     */
    String authKey = AppController.getInstance().getDataManager().getUser().apiKey;
    String authSecret = AppController.getInstance().getDataManager().getUser().userId;

    private ProgressDialog progressDialog;

    /**
     * Set true only after the whole ticket list has parsed. While it holds, onResume sends no
     * request.
     */
    Boolean ticketsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);

        tickets = new ArrayList<>();
        adapter = new TicketAdapter(this, tickets);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Tickets are kept once a load has parsed, so this guard keeps each resume from fetching
        // and adding the same tickets again.
        if(!ticketsLoaded)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                return; // the last request is still on its way and hides the dialog itself
            }
            progressDialog = new ProgressDialog(MyTickets.this);
            progressDialog.setMessage("Loading...");
            // The dialog can't be cancelled, so it stays until a response handler closes it
            // through hideProgressDialog.
            progressDialog.setCancelable(false);
            progressDialog.show();

            MyTickets$3 ticketsRequest = new MyTickets$3(this, "https://api.example/mobile/manager/v1/getTickets",
                    new MyTickets$1(this), new MyTickets$2(this));
            AppController.getInstance().addToRequestQueue(ticketsRequest);
        }
    }

    /**
     * Back reports RESULT_CANCELED, the same result as btn_back.
     */
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every response path can call
     * it unconditionally.
     */
    final void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
    }
}
