/*
 * Reads and sets one boolean flag, stored under PrefKeys.runtimePermissionKey in the private
 * preferences file PrefKeys.prefsName. The flag reads false until markOnboardingShown writes true
 * with apply, which saves it asynchronously.
 */
package app.battery;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public PrefStore(Context context){
        this.context = context;
        prefs = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
    }

    public boolean isOnboardingShown(){
        return prefs.getBoolean(PrefKeys.runtimePermissionKey,false);
    }

    public void markOnboardingShown(){
        editor = prefs.edit();
        editor.putBoolean(PrefKeys.runtimePermissionKey,true);
        editor.apply();
    }
}
