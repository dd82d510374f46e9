/*
 * Hosts SplashFragment as the content of a FragmentHostActivity and gives a static start helper;
 * each pause clears the need-restart-splash flag on MainActivity.
 */
package com.belranex.answer.main;

import android.content.Context;
import android.content.Intent;

import app.base.BaseFragment;
import app.base.FragmentHostActivity;

public final class SplashActivity extends FragmentHostActivity {
	public static final Companion Companion = new Companion();

	@Override
	public BaseFragment createFragment() {
		return new SplashFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		MainActivity.Companion.setNeedRestartSplash(false);
	}

	public static final class Companion {
		public Companion() {
		}

		public final void start(Context context) {
			// A null context starts nothing.
			Intent localIntent = context == null ? null : new Intent(context, SplashActivity.class);
			if (localIntent == null) {
				return;
			}
			context.startActivity(localIntent);
		}
	}
}
