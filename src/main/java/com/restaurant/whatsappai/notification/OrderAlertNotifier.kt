/*
 * Posts a high-importance alert for an order that waits for confirmation, with a tap that opens
 * MainActivity on the Orders screen. Each call registers the channel, gives up if the user has
 * turned notifications off, and builds a PendingIntent carrying the start route. It then posts the
 * alert under a fixed tag and the order's id, so every order gets its own entry and a second call
 * for the same order replaces the first.
 */
package com.restaurant.whatsappai.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.ui.navigation.Screen
import com.restaurant.whatsappai.util.OrderCustomerLabel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Tells the owner that an order waits for confirmation; a tap opens the Orders screen. */
@Singleton
class OrderAlertNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun notifyNewPendingOrder(order: OrderEntity) {
        // Without a NotificationManager nothing is posted and no error is raised.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel whose id already exists leaves the user's importance setting alone,
        // so calling this on every alert is harmless.
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.order_alert_channel_name),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply { description = context.getString(R.string.order_alert_channel_desc) },
        )
        // The channel is created before this check, so it exists in the system settings even while
        // alerts are off.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top of the task receives this
        // intent instead of a second copy being started.
        val open = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_START_ROUTE, Screen.Orders.route)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The order id is the request code, so each order keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        val tap = PendingIntent.getActivity(
            context, order.id.toInt(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The customer lines come first and one summary line follows: order 42 with a total of
        // 18.5 adds "Order #42 · Total: 18.5".
        val details = (OrderCustomerLabel.uiLines(order) + "Order #${order.id} · Total: ${order.totalAmount}")
            .joinToString("\n")
        // Collapsed, the alert shows only the body text; expanded, BigTextStyle adds the details
        // under it, and auto-cancel removes the alert once it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setTicker(context.getString(R.string.order_alert_title))
            .setContentTitle(context.getString(R.string.order_pending_alert_title))
            .setContentText(context.getString(R.string.order_alert_body))
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.order_alert_body) + "\n" + details))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // Tag and id together identify the entry, so a new alert for the same order replaces the
        // old one instead of stacking.
        manager.notify(NOTIFICATION_TAG, order.id.toInt(), notification)
    }

    companion object {
        /** Intent extra MainActivity reads for the screen to open first. */
        const val EXTRA_START_ROUTE = "start_route"
        private const val CHANNEL_ID = "order_alerts"
        /**
         * The tag keeps order alerts apart from the app's other notifications that use the same
         * integer id, such as the foreground service's 1001.
         */
        private const val NOTIFICATION_TAG = "order_alert"
    }
}
