/*
 * Handles a refreshed messaging token: it fetches the new token, stores it in the app preferences
 * under firebase_reg_id, then broadcasts it in-process as registrationComplete with a token extra.
 */
package online.welvitia.manager.firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.utils.PrefManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        PrefManager mDataManager = AppController.getInstance().getDataManager();
        mDataManager.appEditor.putString("firebase_reg_id", refreshedToken);
        // commit writes synchronously, so the token is stored before the broadcast below reaches
        // any receiver.
        mDataManager.appEditor.commit();

        // Notify the app that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(registrationComplete);
    }
}
