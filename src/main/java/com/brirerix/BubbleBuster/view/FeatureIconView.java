/*
 * Shows a wobbling promo icon while a fixed app package is not installed, and hides it once that
 * package is found. The constructor checks once and, if the package is missing, posts
 * mUpdateTimeTask on mHandler after 100 ms. Each run re-checks, shows and animates the icon, sets
 * a click listener that opens the store page, and reposts itself. Once the package is present, the
 * run drops the animation and listener, clears the image, and stops reposting. Detaching from the
 * window removes any pending run.
 */
package com.brirerix.BubbleBuster.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirerix.BubbleBuster.R;
import com.brirerix.BubbleBuster.helper.Constants;

public class FeatureIconView extends RelativeLayout {
	private View mView;
	private RelativeLayout mFeaturedLayout = null;
	private ImageView mFeaturedImage = null;
	private Animation mWobbleAnim;
	private Context mContext;
	private boolean sdExists;

	public FeatureIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root the layout is attached, and the returned view is this view itself, so
		// hiding mView hides the whole widget.
		this.mView = inflater.inflate(R.layout.featured_icon_view, this);

		mFeaturedLayout =  (RelativeLayout)findViewById(R.id.featuredIconAppLayout);
		mFeaturedImage = (ImageView) findViewById(R.id.featuredIconImage);
		mView.setVisibility(View.GONE);
		mWobbleAnim = AnimationUtils.loadAnimation(context, R.anim.wobble);
		sdExists = Constants.isAppInstalled("mobi.rockcreekstudios.SketchnDraw", mContext);
		// If the package is already installed nothing is posted, so the view stays GONE.
		if(!sdExists) mHandler.postDelayed(mUpdateTimeTask, 100); 
	}

	private void show() {
		mView.setVisibility(View.VISIBLE);
	}

	private Handler mHandler = new Handler();
	boolean mRun = false;

	// Shows the promo icon until the featured app is installed, re-checking every 25 seconds
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			sdExists = Constants.isAppInstalled("mobi.rockcreekstudios.SketchnDraw", mContext);

			if (!sdExists) {
				show();
				// Resetting lets each 25-second pass replay the wobble from its start, and
				// fill-after keeps the last frame.
				mWobbleAnim.reset();
				mWobbleAnim.setFillAfter(true);
				mFeaturedImage.setBackgroundResource(R.drawable.sd);
				mFeaturedImage.startAnimation(mWobbleAnim);

				mFeaturedLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
					public void onClick(View v) {

						try{

							// The market scheme throws when no store app handles it, so the catch
							// falls back to the web page.
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mobi.rockcreekstudios.SketchnDraw")));

						}
						catch(Exception e){

							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=mobi.rockcreekstudios.SketchnDraw")));

						}

					}
				});

			}
			else{
				// This branch does not repost, so the nulled animation is not reached again.
				mWobbleAnim= null;
				mFeaturedLayout.setOnClickListener(null);
				Drawable tempDrawable = mFeaturedImage.getDrawable();

				if (tempDrawable!=null){
					// Only a bitmap that is not already recycled gets recycled.
					if (! ((BitmapDrawable)tempDrawable).getBitmap().isRecycled()){
						((BitmapDrawable)tempDrawable).getBitmap().recycle();

					}
				}
				mFeaturedImage.setBackgroundResource(0);
			}

			// postAtTime counts uptime, so the 25000 ms wait excludes time in deep sleep.
			if (!sdExists) mHandler.postAtTime(this,
					SystemClock.uptimeMillis() + 25000);
		}
	};

	// The re-check stops once the closed screen drops the view, so the task no longer keeps it alive.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
}
