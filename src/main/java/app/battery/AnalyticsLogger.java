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
        // Each event gets a bundle of its own, carrying only its own key.
        bundle = new Bundle();
        bundle.putString(eventName,eventName);
        firebaseAnalytics.logEvent(eventName,bundle);
    }
}
