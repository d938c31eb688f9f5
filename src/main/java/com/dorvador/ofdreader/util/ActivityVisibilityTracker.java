/*
 * Reports when the application as a whole moves to the foreground or the background by counting
 * how many of its activities are started and not yet stopped. The foreground event fires when that
 * count goes from zero to one, and the background event fires when it returns to zero. register
 * stores the listener and attaches the callbacks to the Application, and unregister detaches them.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityVisibilityTracker
{
	private ActivityVisibilityListener listener;

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
	{
		// The counter belongs to the callbacks object, so it carries over if unregister and
		// register are called again.
		private int startedCount = 0;

		@Override
		public void onActivityStarted(Activity activity)
		{
			startedCount++;
			// Only the step from 0 to 1 notifies, so switching between activities does not report
			// foreground again: the next activity starts before the previous one stops, and the
			// count goes 1, 2, 1.
			if (startedCount == 1)
			{
				if (null != listener)
				{
					listener.onForeground();
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
			startedCount--;
			// Fires only when the last started activity stops.
			if (startedCount == 0)
			{
				if (null != listener)
				{
					listener.onBackground();
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{

		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{

		}

		@Override
		public void onActivityPaused(Activity activity)
		{

		}

		@Override
		public void onActivityResumed(Activity activity)
		{

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{

		}
	};

	public void register(Application application, ActivityVisibilityListener listener)
	{
		// The listener may be null, because each callback checks for null before calling it.
		this.listener = listener;
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public void unregister(Application application)
	{
		application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public interface ActivityVisibilityListener
	{
		void onForeground();

		void onBackground();
	}
}
