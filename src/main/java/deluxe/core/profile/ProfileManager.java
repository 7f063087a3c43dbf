/*
 * Keeps the user's name, password and status in the app's default shared preferences: the
 * constructor reads them into a Profile once, getProfile returns that cached object, and
 * saveProfile replaces it and writes it back.
 */
package deluxe.core.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ProfileManager {

    private static final String USER_NAME = "user.name";
    private static final String USER_PASSWORD = "user.password";
    private static final String USER_STATUS = "user.status.name";

    private Context mContext;
    private Profile mProfile;
    private SharedPreferences mPreferences;

    public ProfileManager(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        loadProfile();
    }

    private void loadProfile() {
        mProfile = new Profile();
        mProfile.setUsername(getUsername());
        mProfile.setPassword(getUserPassword());
        mProfile.setStatus(getUserStatus());
    }

    private String getUsername() {
        return mPreferences.getString(USER_NAME, "");
    }

    private String getUserPassword() {
        return mPreferences.getString(USER_PASSWORD, "");
    }

    /**
     * Status is stored by enum name; a missing key yields unknown's string, which equals its name
     * as toString isn't overridden, and any unrecognised string is caught and mapped to unknown
     * rather than failing the load.
     */
    private UserStatus getUserStatus() {
        UserStatus status;
        String unknown = UserStatus.unknown.toString();
        String statusString = mPreferences.getString(USER_STATUS, unknown);
        Log.d("toString", UserStatus.unknown.toString());
        Log.d("getName", UserStatus.unknown.name());
        try {
            status = UserStatus.valueOf(statusString);
        } catch (IllegalArgumentException ignore) {
            status = UserStatus.unknown;
        }

        return status;
    }

    public Profile getProfile() {
        return mProfile;
    }

    /**
     * Writes the status with name() so getUserStatus can read it back with valueOf; commit()
     * writes synchronously before returning.
     */
    public void saveProfile(Profile profile) {
        mProfile = profile;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(USER_NAME, profile.getUsername());
        editor.putString(USER_PASSWORD, profile.getPassword());
        editor.putString(USER_STATUS, profile.getStatus().name());
        editor.commit();
    }
}
