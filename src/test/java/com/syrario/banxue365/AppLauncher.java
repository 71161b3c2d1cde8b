/*
 * Starts the app's launcher activity under Robolectric and prints what it shows instead of
 * asserting anything. launch finds the MAIN/LAUNCHER activity in the manifest, or the class named
 * by launch.activity, runs it through setup, and idles the main looper. It then prints the title,
 * the decor size and, through dump, every visible text or hint. When launch.png is set it draws
 * the decor into a bitmap and writes a PNG. Native graphics mode makes that drawing produce real
 * pixels.
 */
package com.syrario.banxue365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/**
 * Not a test: "runs the app". Not matched by surefire's default includes (*Test, Test*, *Tests, *TestCase),
 * so run it explicitly (the TabActivity shadows come from robolectric.properties): mvn -q test -Dtest=AppLauncher  [-Dlaunch.png=/path/shot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // A manifest without a launcher entry gives a null intent, which would otherwise fail
        // later at getComponent.
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
        String cls = intent.getComponent().getClassName();
        String only = System.getProperty("launch.activity"); // optional override
        // A name without a dot is taken relative to the package, so "MainActivity" becomes the
        // package plus ".MainActivity"; any dotted name is used as given.
        if (only != null && !only.isEmpty()) cls = only.contains(".") ? only : ctx.getPackageName() + "." + only;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        // The intent is retargeted so the started activity's getIntent names the chosen class.
        intent.setClassName(ctx, cls);
        System.out.println("LAUNCH " + intent);
        // setup drives the activity through create, start and resume, so it is in the resumed
        // state.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Idling runs work posted during startup, so the dump and the picture show its effects.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        System.out.println("TITLE " + a.getTitle() + "  decor " + decor.getWidth() + "x" + decor.getHeight());
        dump(decor, "");
        String png = System.getProperty("launch.png");
        if (png != null && !png.isEmpty()) {
            // createBitmap throws for a zero width or height, so this needs a decor that has been
            // laid out.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG " + png);
        }
    }

    private static void dump(View v, String indent) {
        // isShown also checks ancestors, so a hidden view and its whole subtree are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Non-empty text is printed; otherwise the hint, if any, with two more spaces of
            // indent per level.
            if (t != null && t.length() > 0) System.out.println("TEXT " + indent + t);
            else if (((TextView) v).getHint() != null) System.out.println("HINT " + indent + ((TextView) v).getHint());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
