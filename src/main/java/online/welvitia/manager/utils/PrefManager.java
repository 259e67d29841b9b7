package online.welvitia.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import online.welvitia.manager.model.Credentials;
import online.welvitia.manager.model.UserProfile;

/**
 * Stored settings. The signed-in user and its settings live in one file (preferences, editor and
 * userEditor), so clearing editor signs the user out. The Firebase token lives in an app-level file
 * (appEditor) that sign-out keeps.
 */
public class PrefManager {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public SharedPreferences.Editor userEditor;
    private SharedPreferences appPreferences;
    public SharedPreferences.Editor appEditor;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("welvitia_user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        userEditor = preferences.edit();
        appPreferences = context.getSharedPreferences("welvitia_app", Context.MODE_PRIVATE);
        appEditor = appPreferences.edit();
    }

    /**
     * Built from the stored values on every call, so later edits show. Null when no user is stored.
     */
    public UserProfile getUser() {
        if (preferences.getString("user_id", null) == null) {
            return null;
        }
        UserProfile user = new UserProfile();
        user.userId = preferences.getString("user_id", null);
        user.apiKey = preferences.getString("api_key", null);
        user.secretPin = preferences.getString("secret_pin", null);
        user.status = preferences.getString("status", null);
        user.name = preferences.getString("name", null);
        user.email = preferences.getString("email", null);
        user.profilePicUrl = preferences.getString("profile_pic_url", null);
        user.birthday = preferences.getString("birthday", null);
        user.gender = preferences.getString("gender", null);
        user.phone = preferences.getString("phone", null);
        user.bankName = preferences.getString("bank_name", null);
        user.accountName = preferences.getString("account_name", null);
        user.accountNumber = preferences.getString("account_number", null);
        user.createdAt = preferences.getString("created_at", null);
        user.updatedAt = preferences.getString("updated_at", null);
        user.lastEventId = preferences.getString("last_event_id", null);
        return user;
    }

    /**
     * password is the api key (sent as X-Authorization), username the user id (X-Authorization2).
     */
    public Credentials getCredentials() {
        return new Credentials(preferences.getString("user_id", null), preferences.getString("api_key", null));
    }

    public String getLastEventId() {
        return preferences.getString("last_event_id", "0");
    }

    public String getFirebaseRegId() {
        return appPreferences.getString("firebase_reg_id", null);
    }

    // Notifications are on until the user turns them off.
    public boolean isNotificationOn() {
        return preferences.getBoolean("notification", true);
    }

    public void setAccountName(String accountName) {
        editor.putString("account_name", accountName);
        editor.commit();
    }

    public void setAccountNumber(String accountNumber) {
        editor.putString("account_number", accountNumber);
        editor.commit();
    }
}
