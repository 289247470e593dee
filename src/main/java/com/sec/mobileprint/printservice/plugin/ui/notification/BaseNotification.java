package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent.Screen;
import com.sec.mobileprint.printservice.plugin.utils.Task;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

/**
 * Subclasses only fill in content. The notification is always posted under its fixed ID, so
 * showing the same type again replaces the earlier one.
 */
public abstract class BaseNotification {

    private final Context mContext;

    private final NotificationManager mManager;

    private final ChannelSpec mSpec;

    private final int mNotificationId;

    private final Screen mType;

    /**
     * Initializes the notification specifying the notification channel in use and the ID of the notification to be
     * shown / hid.
     *
     * @param context The context used to show this notification
     * @param spec    The notification channel specification object
     * @param id      The notification ID
     * @param type    The screen event sent when the notification is shown
     */
    public BaseNotification(final Context context, final ChannelSpec spec, final int id, final Screen type) {
        mContext = context;
        // May be null; show() checks for this before posting.
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mSpec = spec;
        mType = type;
        mNotificationId = id;
    }

    /**
     * Convenience method to get the context.
     *
     * @return The context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Convenience method to get a String resource and replace the placeholders with the arguments.
     *
     * @param stringResId The resource ID of the string
     * @param params      The list of parameters used to replace the placeholders
     * @return The resource string with replaced placeholders
     */
    @SuppressWarnings("SameParameterValue")
    protected String getString(@StringRes int stringResId, String... params) {
        return mContext.getString(stringResId, (Object[]) params);
    }

    /**
     * Creates the channel to the system registry, builds the notification and sends it to the system service for
     * display.
     *
     * @return closure used to hide the notification
     */
    public SafeCloseable show() {
        // Without a manager nothing is posted, and the returned closeable does nothing.
        if (null == mManager) {
            Timber.w("Cannot show %s: no Notification Manager", getClass().getSimpleName());
            return Task.Closed;
        }

        // Creating a channel that already exists is allowed, so this runs on every show and the
        // channel is guaranteed to exist before notify().
        NotificationChannel channel = new NotificationChannel(mSpec.id, mContext.getString(mSpec.nameId),
                mSpec.importance);
        mManager.createNotificationChannel(channel);

        // tell the user when Do Not Disturb may hide the notification
        UiUtils.toastIfDnd(App.context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), mSpec.id);
        builder.setSmallIcon(R.drawable.notification_icon_mask);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        builder.setColor(getContext().getResources().getColor(R.color.sps_notification_bg));
        // Runs after the defaults, so subclasses can override the icon, colour or auto-cancel.
        onSetupNotification(builder);

        mManager.notify(mNotificationId, builder.build());
        // The screen event is sent only after the notification was actually posted.
        mType.send(mContext);
        Timber.d("Showing notification %s", getClass().getSimpleName());

        // Cancels by ID, so it also hides any later notification posted with the same ID.
        return () -> mManager.cancel(mNotificationId);
    }

    /**
     * Method that should be implemented in all derived classes. It is called by the show method implemented
     * here to fill in the notification content.
     *
     * @param builder The Notification builder
     */
    protected abstract void onSetupNotification(NotificationCompat.Builder builder);
}
