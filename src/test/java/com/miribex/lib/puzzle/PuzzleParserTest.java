/*
 * Tests PuzzleParser on the shipped templates and on small inline documents. A parse returns a
 * Puzzle that reports a bad template through its hasError flag rather than an exception. Its items
 * carry a rectangle in the unit square and a blurred flag.
 */
package com.miribex.lib.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Puzzle parse(String xml) throws Exception {
        // Encodes the XML as UTF-8 bytes so it reaches the parser as a stream, the way the asset
        // files do.
        return PuzzleParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void everyShippedTemplateParsesIntoItsCells() throws Exception {
        // The folders StyleListAdapter names, in its spelling.
        List<String> folders = Arrays.asList("S1", "S2", "S3", "S4", "S5", "L1", "L2", "L3", "L4", "L5",
                "C1", "C2", "C3", "C4", "C5", "C6", "O1", "O2", "O3", "O4", "O5", "O6",
                "t1", "t2", "t3", "t4", "t5", "t6", "p1", "p2", "p3", "p4", "p5");
        for (String folder : folders) {
            Puzzle puzzle = PuzzleParser.parse(context.getAssets().open("fragment/" + folder + "/PuzzleInfo.xml"));
            assertFalse(folder, puzzle.hasError());
            // Having at least two cells is a property of the shipped templates; the parser itself
            // accepts one cell, as the last check of the next test shows.
            assertTrue(folder, puzzle.getItems().size() >= 2);
        }
        Puzzle s1 = PuzzleParser.parse(context.getAssets().open("fragment/S1/PuzzleInfo.xml"));
        // S1's first cell fills the whole square and is blurred; its second cell is inset by 0.15
        // on each side.
        assertTrue(s1.getItems().get(0).isBlurred());
        assertEquals(new RectF(0, 0, 1, 1), s1.getItems().get(0).getRect());
        assertFalse(s1.getItems().get(1).isBlurred());
        assertEquals(new RectF(0.15f, 0.15f, 0.85f, 0.85f), s1.getItems().get(1).getRect());
    }

    @Test
    public void aTemplateWithoutCellsOrWithACellOutsideTheSquareHasAnError() throws Exception {
        assertTrue(parse("<puzzle></puzzle>").hasError());
        // 1.2 lies past the square's right edge; the next case gives three numbers instead of
        // four.
        assertTrue(parse("<puzzle><item rect=\"0.5 0 1.2 1\"/></puzzle>").hasError());
        assertTrue(parse("<puzzle><item rect=\"0 0 1\"/></puzzle>").hasError());
        assertFalse(parse("<puzzle><item rect=\"0 0 0.5 1\"/></puzzle>").hasError());
    }
}
