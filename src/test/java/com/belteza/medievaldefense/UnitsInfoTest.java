/*
 * Opens the units-info screen through the intent that the main menu's button fires. It checks that
 * there is one row for each line of units.list that is neither blank nor a comment, and that each
 * row has 11 children. It then groups the rows by the Bitmap behind their picture and checks the
 * group counts and one row's stat values.
 */
package com.belteza.medievaldefense;

import static com.belteza.medievaldefense.MainMenuTest.click;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnitsInfoTest {
    @Test
    public void oneRowPerEntityWithStatsAndUnknownImageForEntitiesOfNoOpenLevel() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // click(menu, id) comes from MainMenuTest and yields the intent the button sends; the info
        // activity is built from that intent.
        Activity info = Robolectric.buildActivity(UnitsInfoActivity.class, click(menu, R.id.button_units_info))
                .setup().get();
        BufferedReader units = new BufferedReader(new InputStreamReader(info.getAssets().open("units.list")));
        int entities = 0;
        for (String line; (line = units.readLine()) != null; ) {
            // A line starting with # or holding only whitespace adds 0; every other line counts as
            // one entity.
            entities += line.startsWith("#") || line.trim().isEmpty() ? 0 : 1;
        }
        LinearLayout rows = (LinearLayout) info.findViewById(R.id.units_info_container);
        assertEquals(entities, rows.getChildCount());

        // picture, then icon and value for life, damage, range, speed and gold
        Map<Bitmap, List<String>> rowsByPicture = new HashMap<Bitmap, List<String>>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            // The picture sits at index 0, then icon and value pairs fill indices 1 to 10, so the
            // loop below reads the values at 2, 4, 6, 8 and 10.
            assertEquals(11, row.getChildCount());
            String values = "";
            for (int j = 2; j < 11; j += 2) {
                // Each trimmed value gets a trailing space, so five values join as, for example,
                // "1000 6 5 0 500 ".
                values += ((TextView) row.getChildAt(j)).getText().toString().trim() + " ";
            }
            // Two rows fall into the same group only when their drawables hand back the same
            // Bitmap key.
            Bitmap picture = ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
            if (!rowsByPicture.containsKey(picture)) {
                rowsByPicture.put(picture, new ArrayList<String>());
            }
            rowsByPicture.get(picture).add(values);
        }
        // level 1 (the only open one) holds castle and gold mine and builds tower and soldiers (ids 1, 3,
        // 4, 10, 11, 12): each has its own picture; fortress, ship and the three enemies share the unknown one
        assertEquals(7, rowsByPicture.size());
        int shared = 0;
        for (List<String> same : rowsByPicture.values()) {
            // Taking the largest group finds the shared picture's rows without knowing which
            // Bitmap that picture is.
            shared = Math.max(shared, same.size());
        }
        assertEquals(5, shared);
        // singletonList equals a one-element ArrayList under List.equals, so this looks for a
        // picture that exactly one row uses, with these values.
        assertTrue(rowsByPicture.containsValue(java.util.Collections.singletonList("1000 6 5 0 500 ")));
    }
}
