package alerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the battery alerts: show() a plain one, sendAlert() the large one that also lists voltage,
 * temperature and level. Each goes out under its own id and tag, so one alert replaces only its
 * own earlier notification.
 */
public class AlertNotifier {
    public static final String CHANNEL_ID = "battery_alerts";

    public void show(Context context, String text, String title, int id, String tag) {
        post(context, tag, id, builder(context, text, title).build());
    }

    public void sendAlert(Context context, String text, String title, int id, String tag,
                          String voltage, String temperature, String level) {
        String details = text + "\nVoltage: " + voltage + "\nTemperature: " + temperature + "\nLevel: " + level;
        post(context, tag, id, builder(context, text, title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details)).build());
    }

    public static NotificationCompat.Builder builder(Context context, String text, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Battery alerts", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(title)
                .setContentText(text);
    }

    private void post(Context context, String tag, int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag, id, notification);
    }
}
