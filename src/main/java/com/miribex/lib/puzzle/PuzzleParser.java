package com.miribex.lib.puzzle;

import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a template's PuzzleInfo.xml:
 * <pre>
 * &lt;puzzle&gt;
 *     &lt;item rect="0 0 1 1" blur="true"/&gt;
 *     &lt;item rect="0.15 0.15 0.85 0.85"/&gt;
 * &lt;/puzzle&gt;
 * </pre>
 * Each item is a cell: rect is left, top, right, bottom in fractions of the square; blur="true"
 * shows the blurred copy. Malformed XML or a number that doesn't parse throws; a template without
 * cells, or with a cell that is empty or leaves the square, gives a puzzle whose hasError() is true.
 */
public class PuzzleParser {

    public static Puzzle parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Puzzle puzzle = new Puzzle();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String rect = parser.getAttributeValue(null, "rect");
                    String[] values = rect == null ? new String[0] : rect.trim().split("\\s+");
                    if (values.length != 4) {
                        puzzle.setError(true);
                        continue;
                    }
                    RectF cell = new RectF(Float.parseFloat(values[0]), Float.parseFloat(values[1]),
                            Float.parseFloat(values[2]), Float.parseFloat(values[3]));
                    if (cell.isEmpty() || !new RectF(0, 0, 1, 1).contains(cell)) {
                        puzzle.setError(true);
                    }
                    puzzle.getItems().add(new PuzzleItem(cell, "true".equals(parser.getAttributeValue(null, "blur"))));
                }
            }
            if (puzzle.getItems().isEmpty()) {
                puzzle.setError(true);
            }
            return puzzle;
        } finally {
            in.close();
        }
    }
}
