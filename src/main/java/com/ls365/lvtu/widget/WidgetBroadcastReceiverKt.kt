package com.ls365.lvtu.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.ls365.lvtu.R

/**
 * Replaces the widget's whole view with R.string.appwidget_text, so any earlier view state for
 * that id is dropped.
 */
internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    val widgetText = context.getString(R.string.appwidget_text)
    // Construct the RemoteViews object
    val views =
        RemoteViews(context.packageName, R.layout.widget_broadcast_receiver)
    views.setTextViewText(R.id.appwidget_text, widgetText)
    // A tap reaches the receiver's CLICK_ACTION branch.
    views.setOnClickPendingIntent(R.id.appwidget_text, PendingIntent.getBroadcast(context, 0,
        Intent(context, WidgetBroadcastReceiver::class.java).setAction(WidgetBroadcastReceiver.CLICK_ACTION),
        PendingIntent.FLAG_IMMUTABLE))
    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
