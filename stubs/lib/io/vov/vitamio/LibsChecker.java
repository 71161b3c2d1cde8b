/*
 * Stand-in for the Vitamio player's LibsChecker (a video decoder and renderer is not rebuilt):
 * it answers that the decoders are there.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
