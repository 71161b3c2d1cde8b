package com.syrario.banxue365.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's ShadowTabHost (which only records tabs) so the real TabHost code runs. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
