package online.welvitia.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import online.welvitia.manager.R;
import online.welvitia.manager.adapters.DraftAdapter;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.model.Draft;

/**
 * Lists the signed-in account's saved drafts. With none, it closes at once with result code 999,
 * which Home reports as "No event drafts to show".
 */
public class MyDrafts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Draft> drafts = AppController.getInstance().databaseHelper.getDrafts();
        if (drafts.isEmpty()) {
            setResult(999, new Intent());
            finish();
            return;
        }

        setContentView(R.layout.activity_my_drafts);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // DraftAdapter's option listener casts its context back to MyDrafts.
        recyclerView.setAdapter(new DraftAdapter(this, drafts));
    }
}
