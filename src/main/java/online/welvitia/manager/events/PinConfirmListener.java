package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.d;
import com.a.a.l;

import online.welvitia.manager.app.AppController;

final class PinConfirmListener implements DialogInterface.OnClickListener
    {
    final FeaturedFragment fragment;
    final String pin;
    final EditText pinField;
    PinConfirmListener(FeaturedFragment fragmnt, String pinn, EditText pinFieldd)
        { fragment = fragmnt; pin = pinn; pinField = pinFieldd; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if(pin.equals(pinField.getText().toString()))
        {
            final ProgressDialog loadingDialog =
                    ProgressDialog.show(fragment.g(), null, "Verifying ticket registration...", true, true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            l request = new TicketSkuRequest(fragment, "https://app.example/mobile/app_manager/v1/verifyFreeTicket",
                    new FreeTicketVerifyListener(fragment, loadingDialog),
                    new FreeTicketErrorListener(fragment, loadingDialog));
            request.j = new d(60000, 3);
            AppController.getInstance().addToRequestQueue(request);
        }
        else
        {
            Toast.makeText(fragment.g(), "Registration Failed. Wrong PIN.", Toast.LENGTH_SHORT).show();
        }
    }
}
