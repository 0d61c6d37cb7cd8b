// Stand-in for the puzzle library (com.xiaopo.flying.puzzle, not served): a collage layout, its
// areas given as polygons in a unit square (x0, y0, x1, y1, ... from 0 to 1), scaled to any size.
package com.xiaopo.flying.puzzle;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    private final int theme;
    private final List<float[]> areas = new ArrayList<>();

    protected PuzzleLayout(int theme) {
        this.theme = theme;
    }

    protected void addArea(float... points) {
        areas.add(points);
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** The layout's number among the layouts of its kind and area count. */
    public int getTheme() {
        return theme;
    }

    /** The outline of area index in a box of width x height. */
    public Path getAreaPath(int index, float width, float height) {
        float[] points = areas.get(index);
        Path path = new Path();
        path.moveTo(points[0] * width, points[1] * height);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i] * width, points[i + 1] * height);
        }
        path.close();
        return path;
    }

    /** The bounding box of area index in a box of width x height. */
    public RectF getAreaBounds(int index, float width, float height) {
        float[] points = areas.get(index);
        RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            bounds.union(points[i], points[i + 1]);
        }
        bounds.set(bounds.left * width, bounds.top * height, bounds.right * width, bounds.bottom * height);
        return bounds;
    }
}
