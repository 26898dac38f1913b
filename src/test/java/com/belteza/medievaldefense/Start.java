/*
 * Launches the main menu activity under Robolectric with native graphics and prints the visible
 * text of each TextView in its content tree, depth first. It then lays the tree out at its current
 * size, draws it into an ARGB bitmap and writes that bitmap as a PNG.
 */
package com.belteza.medievaldefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program here, with Robolectric as the Android host: launches the launcher activity,
 * prints the texts the screen shows and saves a screenshot to target/screens/main_menu.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // and attached before its views are read.
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        printTexts(root);

        // Measures with EXACTLY at the size the tree already has, so the drawing has the laid-out
        // size; a zero width or height would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/main_menu.png");
        // Creates target/screens if it is absent, since FileOutputStream does not create parent
        // folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    /**
     * Pre-order walk: a TextView prints only if it is VISIBLE, but the children of an invisible
     * group are still visited, and Button subclasses print as TextViews.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
