/*
 * Shows one ticket full screen. The "tickets" extra is encoded as a QR code, and the
 * "registration_id" extra is shown as text. A close button finishes the activity. The bitmap size
 * is picked from the screen density, so the code has about the same physical size on every listed
 * density.
 */
package online.welvitia.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import online.welvitia.manager.R;
import online.welvitia.manager.utils.AppUtils;

public class FullTicket extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_ticket);

        ImageView qrCode = (ImageView) findViewById(R.id.qrCode);
        TextView viewTicketId = (TextView) findViewById(R.id.ticket_id);

        Intent intent = getIntent();
        String qrText = intent.getStringExtra("tickets");
        viewTicketId.setText(intent.getStringExtra("registration_id"));

        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        int dimen;
        // The pixel sizes scale with dpi: 250 px at 160 dpi and 500 px at 320 dpi both come to
        // about 1.56 inches. Any density not listed here, such as an in-between bucket, gets the
        // default of 1000 px.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dimen = 185;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dimen = 250;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dimen = 375;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dimen = 500;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dimen = 750;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dimen = 1000;
                break;
            default:
                dimen = 1000;
                break;
        }

        // If generateQrCode throws WriterException, the image stays empty but the screen still opens.
        try {
            qrCode.setImageBitmap(AppUtils.generateQrCode(qrText, dimen));
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        ImageView closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
