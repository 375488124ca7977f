// Stand-in for AdWhirl's banner layout. With no ad server to name the networks, it calls the
// interface's network methods in turn: one at a rotation, the next one at each rollover(), until
// one hands a banner over through ViewAdRunnable.
package com.adwhirl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	static final String[] NETWORKS = { "mobfoxBanner", "mobclixBanner", "tapitBanner", "adfonicBanner", "inneractiveBanner" };
	static final long ROTATE_DELAY = 30000;

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final AdWhirlManager adWhirlManager = new AdWhirlManager();
	private AdWhirlInterface adWhirlInterface;
	private int nextNetwork;

	private final Runnable rotate = new Runnable() {
		public void run() {
			adWhirlManager.resetRollover();
			callNetwork();
		}
	};

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		this.adWhirlInterface = adWhirlInterface;
		handler.removeCallbacks(rotate);
		handler.post(rotate);
	}

	/** Tries the next network; after the last one has failed, waits for the next rotation. */
	public void rollover() {
		if (++adWhirlManager.rolloverIndex < NETWORKS.length)
			callNetwork();
		else
			rotateThreadedDelayed();
	}

	public void rotateThreadedDelayed() {
		handler.removeCallbacks(rotate);
		handler.postDelayed(rotate, ROTATE_DELAY);
	}

	private void callNetwork() {
		String name = NETWORKS[nextNetwork];
		nextNetwork = (nextNetwork + 1) % NETWORKS.length;
		try {
			adWhirlInterface.getClass().getMethod(name).invoke(adWhirlInterface);
		} catch (Exception e) {
			Log.w("AdWhirl SDK", "custom event " + name + " failed", e);
			rollover();
		}
	}

	/** Shows a network's banner in the layout in place of the previous one. */
	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final View view;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			this.layout = layout;
			this.view = view;
		}

		public void run() {
			layout.removeAllViews();
			if (view.getParent() != null)
				((android.view.ViewGroup) view.getParent()).removeView(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(view, params);
		}
	}
}
