package com.syrario.banxue365.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;


/** Replaces ShadowActivityGroup so getCurrentActivity() asks the real LocalActivityManager. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ActivityWithRealParent {}
