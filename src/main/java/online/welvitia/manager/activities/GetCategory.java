/*
 * Shows the fixed CATEGORIES array one name per row and, on a tap, hands that row's category back
 * to the caller and closes.
 */
package online.welvitia.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import online.welvitia.manager.R;

/**
 * Lists the event categories. A tap answers result code 4 with "category_id" (the position plus
 * one, the id the API server uses) and "category_name".
 */
public class GetCategory extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Array order is the id scheme: tapping "Arts" at position 2 returns "3", so inserting a name
     * shifts the id of every name after it.
     */
    static final String[] CATEGORIES = {"Music", "Sports", "Arts", "Food & Drink", "Business",
            "Education", "Technology", "Community"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_category);

        ListView list = (ListView) findViewById(R.id.category_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CATEGORIES));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("category_id", String.valueOf(position + 1));
        data.putExtra("category_name", CATEGORIES[position]);
        // The fixed code 4, not RESULT_OK, is what the caller must test for, and the id travels as
        // a String extra.
        setResult(4, data);
        finish();
    }
}
