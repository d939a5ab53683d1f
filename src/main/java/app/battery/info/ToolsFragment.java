/*
 * Offers three tool rows, each logging an analytics event and then opening its own screen.
 * onCreateView starts the header animation download and then calls setupViews, which creates the
 * logger and attaches this fragment as the click listener for all three rows. onClick builds one
 * intent per row and starts it in a single place at the end.
 */
package app.battery.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.smart.ampere.meter.junk.cleaner.Activities.AppUsage;
import com.smart.ampere.meter.junk.cleaner.Activities.CleanJunk;
import com.smart.ampere.meter.junk.cleaner.Activities.DuplicatePhotos;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.AnalyticsLogger;
import app.battery.EventNames;

public class ToolsFragment extends Fragment implements View.OnClickListener {

    LinearLayout appUsageLayout,junkCleanerLayout,duplicatePhotosLayout;
    AnalyticsLogger eventTracker;


    private void setupViews(View rootView){

        // Created before the listeners are set, so every click finds a logger.
        eventTracker = new AnalyticsLogger(requireContext());

        appUsageLayout = rootView.findViewById(R.id.appUsage);
        junkCleanerLayout = rootView.findViewById(R.id.junkCleaner);
        duplicatePhotosLayout = rootView.findViewById(R.id.duplicatePhotos);

        duplicatePhotosLayout.setOnClickListener(this);
        junkCleanerLayout.setOnClickListener(this);
        appUsageLayout.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View currentToolsView = inflater.inflate(R.layout.fragment_cleaner, container, false);


        LottieAnimationView animationView = currentToolsView.findViewById(R.id.lottie);

// Configure failure listener
        animationView.setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                // Load failures are ignored
            }


        });

        // The load is asynchronous, so only errors raised while starting it reach this catch.
        try {
            animationView.setAnimationFromUrl("https://assets2.lottiefiles.com/packages/lf20_cyf3naef.json");
        } catch (Exception e) {
            e.printStackTrace(); // Handle error loading animation
        }


        // Runs after the animation setup; the rows get their listeners only once this call
        // finishes.
        setupViews(currentToolsView);

        return currentToolsView;
    }

    @Override
    public void onClick(View v) {

        Intent intent=null;

        // Each row logs its event first and then picks the screen to open.
        switch (v.getId()){
            case R.id.appUsage:
                eventTracker.logEvent(EventNames.appUsage);
                intent =  new Intent(getContext(), AppUsage.class);
                break;

            case R.id.duplicatePhotos:
                eventTracker.logEvent(EventNames.dupPhotos);
                intent =  new Intent(getContext(), DuplicatePhotos.class);
                break;

            case R.id.junkCleaner:
                eventTracker.logEvent(EventNames.cleanerJunk);
                intent =  new Intent(getContext(), CleanJunk.class);
                break;

            // Returning here means the launch below never receives a null intent from an unknown
            // view.
            default:
                return;
        }
        // Single launch point shared by all three rows.
        startActivity(intent);


    }
}
