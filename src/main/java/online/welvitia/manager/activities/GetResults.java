/*
 * Collects either venue details or a start and end time as trimmed text, and returns them once
 * every field is filled. The "request_code" extra decides both which field group onCreate reveals
 * and which keys onClick writes, with the same two-versus-other test in each.
 */
package online.welvitia.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import online.welvitia.manager.R;

/**
 * Asks for the venue (extra "request_code" 2) or the schedule (3) in plain fields, and answers
 * with that code as the result code, which CreateEvent switches on. Back answers nothing.
 */
public class GetResults extends AppCompatActivity implements View.OnClickListener {

    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_results);

        // A missing extra defaults to 2, the venue form; any other value, not just 3, shows the
        // schedule form.
        requestCode = getIntent().getIntExtra("request_code", 2);
        ((TextView) findViewById(R.id.results_title)).setText(getIntent().getStringExtra("title"));
        if (requestCode == 2) {
            findViewById(R.id.venue_fields).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.schedule_fields).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trimming means a field holding only spaces comes back as "" and fails the empty check in
     * onClick.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                Intent data = new Intent();
                if (requestCode == 2) {
                    data.putExtra("location", text(R.id.editText_location));
                    data.putExtra("venue", text(R.id.editText_venue));
                    data.putExtra("place_id", text(R.id.editText_place_id));
                    data.putExtra("longitude", text(R.id.editText_longitude));
                    data.putExtra("latitude", text(R.id.editText_latitude));
                } else {
                    data.putExtra("start_datetime", text(R.id.editText_start_datetime));
                    data.putExtra("end_datetime", text(R.id.editText_end_datetime));
                }
                // CreateEvent parses the coordinates and shows every value, so none may be empty.
                for (String key : data.getExtras().keySet()) {
                    // Every value was just put as a String, so getStringExtra cannot return null
                    // here; the first empty one keeps the activity open and shows the toast.
                    if (data.getStringExtra(key).equals("")) {
                        Toast.makeText(this, "Please fill in all fields.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // For example, a schedule request started with code 3 comes back with result code
                // 3.
                setResult(requestCode, data);
                finish();
                break;
        }
    }
}
