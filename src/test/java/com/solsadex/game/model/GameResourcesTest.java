/*
 * Checks that setResource and changeResource each tell a GOLD listener the resulting amount, not
 * the change: 300 after the set, then 300 - 120 = 180 after the change.
 */
package com.solsadex.game.model;

import com.solsadex.game.SpecificGameResource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class GameResourcesTest {

    @Test
    public void everySetAndChangeTellsTheListenersTheNewAmount() {
        GameResources resources = new GameResources(SpecificGameResource.values());
        ArrayList<Integer> told = new ArrayList<Integer>();
        resources.listenForResource(SpecificGameResource.GOLD, (resource, value) -> told.add(value));
        resources.setResource(SpecificGameResource.GOLD, 300);
        resources.changeResource(SpecificGameResource.GOLD, -120);
        assertEquals(Arrays.asList(300, 180), told);
        assertEquals(180, resources.getResource(SpecificGameResource.GOLD));
    }
}
