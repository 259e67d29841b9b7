package online.welvitia.manager.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import online.welvitia.manager.app.AppController;

final class PinConfirmListener implements DialogInterface.OnClickListener {
    final EventDetails activity;
    final String pin;
    final EditText pinInput;
    PinConfirmListener(EventDetails a, String p, EditText et){
        activity = a;
        pin = p;
        pinInput =  et;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (pin.equals(pinInput.getText().toString())){

            activity.showProgressDialog("Verifying ticket registration...");

            FreeTicketRequest freeTicketRequest = new FreeTicketRequest(activity,
                    "https://app.example/mobile/manager/v1/verifyFreeTicket",
                    new FreeTicketResponseListener(activity),
                    new FreeTicketErrorListener(activity));
            freeTicketRequest.j = new com.a.a.d(
                    60000,
                    3);
            AppController.getInstance().addToRequestQueue(freeTicketRequest);

        }else{

            Toast.makeText(activity, "Registration Failed. Wrong PIN.", Toast.LENGTH_SHORT).show();

        }

    }
}
