package com.miribex.lib.puzzle;

import org.aurona.lib.io.FileLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * A "fragment" template: its cells, drawn in order (later cells over earlier ones), and where the
 * template's files live (a folder in the assets or on storage).
 */
public class Puzzle {
    private final List<PuzzleItem> items = new ArrayList<PuzzleItem>();
    private boolean error;
    private String path;
    private FileLocation fileLocation;

    public List<PuzzleItem> getItems() {
        return items;
    }

    /** True when the template has no cell or a cell that is empty or leaves the square. */
    public boolean hasError() {
        return error;
    }

    void setError(boolean error) {
        this.error = error;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }
}
