/*
 * Provides a home-screen widget whose button sends a broadcast back to this provider. onUpdate
 * attaches that broadcast to widget_button. onReceive treats an intent with no action as such a
 * click and calls updateWidget, which starts Splash in a new task and reattaches the click to all
 * instances of the widget. Every intent is then passed to the base class, which dispatches the
 * system widget broadcasts.
 */
package com.renrirel.flashlight.on.clap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider
{
	private void updateWidget(Context context) throws  InterruptedException
	{
		Intent intent = new Intent(context, Widget.class);
		// The same explicit intent, request code 0 and no flags, so each call returns the same
		// PendingIntent.
		PendingIntent switcher = PendingIntent.getBroadcast(context, 0, intent, 0);
		RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		widgetViews.setOnClickPendingIntent(R.id.widget_button, switcher);
		Intent intent1 = new Intent(context, Splash.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context that is
		// not an Activity.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetSwitcher = new ComponentName(context, getClass());
		appWidgetManager.updateAppWidget(widgetSwitcher, widgetViews);
	}
	
	public void onReceive(Context context, Intent intent)
	{
		// The widget's own click broadcast carries no action
		if(intent.getAction() == null)
			try
			{
				updateWidget(context);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		// Called for every intent, so system widget broadcasts still reach onUpdate.
		super.onReceive(context, intent);
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId[])
	{
		Intent intent = new Intent(context, Widget.class);
		PendingIntent switcher = PendingIntent.getBroadcast(context, 0, intent, 0);
		RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		widgetViews.setOnClickPendingIntent(R.id.widget_button, switcher);
		// Applies the click intent to each widget id the system passed in.
		appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
	}
}
