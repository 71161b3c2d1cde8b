package com.syrario.banxue365.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * ShadowActivity.getParent() returns a field that only setParent() fills, so a child started by
 * LocalActivityManager (TabHost intent content) sees getParent()==null. This returns the real mParent.
 */
@Implements(Activity.class)
public class ActivityWithRealParent extends ShadowActivity {
    @RealObject private Activity self;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = ReflectionHelpers.getField(self, "mParent");
        return p != null ? p : super.getParent();
    }
}
