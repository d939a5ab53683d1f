package app.battery;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    Context context;
    Bundle bundle;
    FirebaseAnalytics firebaseAnalytics;

    public AnalyticsLogger(Context context){
        this.context = context;
        bundle  = new Bundle();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String eventName){
        // The bundle is shared across calls, so each event also carries the keys of every earlier
        // event logged by this instance.
        bundle.putString(eventName,eventName);
        firebaseAnalytics.logEvent(eventName,bundle);
    }
}
