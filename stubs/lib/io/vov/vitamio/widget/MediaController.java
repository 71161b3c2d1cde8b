/*
 * Stand-in for the Vitamio player's MediaController (a video decoder and renderer is not rebuilt):
 * an empty view. Nothing is decoded.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public MediaController(Context context) {
		super(context);
	}
}
