/*
 * Slides views in and out with 500 ms vertical translate animations and shows the exit
 * confirmation dialog. The held activity is used to find views and to finish it.
 */
package com.wellania.heartcamera.photoeffects;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

public final class PhotoPanelController {

	private Activity activity;

	public PhotoPanelController(Activity activity) {
		this.activity = activity;
	}

	public final void animateVisibility(final View view, boolean show) {
		if (show) {
			// Showing any view whose id is not btnFrames hides frameSeekbarsLayout. None of the
			// panels that the shown callers pass has that id.
			if (view.getId() != R.id.btnFrames) {
				activity.findViewById(R.id.frameSeekbarsLayout).setVisibility(
						View.GONE);
			}
		}

		if (show) {
			view.setVisibility(View.VISIBLE);
			// getBottom() - getHeight() equals the view's top, so a view whose top is at 800 px
			// starts 800 px lower and slides up into place.
			TranslateAnimation slideUp = new TranslateAnimation(0, 0, view
					.getBottom()
					- view.getHeight(), 0);
			slideUp.setDuration(500);
			view.startAnimation(slideUp);
		}

		if (!show) {
			// The view stays visible while it slides down by its bottom plus its height. It is set
			// to GONE only when the animation ends.
			TranslateAnimation slideDown = new TranslateAnimation(0, 0, 0, view
					.getBottom()
					+ view.getHeight());
			slideDown.setDuration(500);
			view.startAnimation(slideDown);
			slideDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	public final void showExitDialog() {
		// Yes dismisses the dialog and finishes the activity; No only dismisses it.
		final Dialog dialog = new Dialog(activity ,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_layout);
		
		Button btnyes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnno = (Button) dialog.findViewById(R.id.btn_no);
		
		btnyes.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
			 
		});
		 
		//No click
		btnno.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				 
			});
		
		dialog.show();
	}

}
