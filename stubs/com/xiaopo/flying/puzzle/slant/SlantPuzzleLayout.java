// Stand-in for the puzzle library (com.xiaopo.flying.puzzle, not served): a layout of columns
// split by slanted lines, each line going from topX at the top edge to bottomX at the bottom edge.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class SlantPuzzleLayout extends PuzzleLayout {
    /** lines: topX, bottomX of each dividing line, left to right. */
    public SlantPuzzleLayout(int theme, float... lines) {
        super(theme);
        float top = 0;
        float bottom = 0;
        for (int i = 0; i <= lines.length; i += 2) {
            float nextTop = i < lines.length ? lines[i] : 1;
            float nextBottom = i < lines.length ? lines[i + 1] : 1;
            addArea(top, 0, nextTop, 0, nextBottom, 1, bottom, 1);
            top = nextTop;
            bottom = nextBottom;
        }
    }
}
