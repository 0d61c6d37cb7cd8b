// Stand-in for the puzzle library (com.xiaopo.flying.puzzle, not served): a layout of straight
// rows, each row split into equal cells; rows are of equal height.
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class StraightPuzzleLayout extends PuzzleLayout {
    /** cellsPerRow: the number of cells of each row, top to bottom. */
    public StraightPuzzleLayout(int theme, int... cellsPerRow) {
        super(theme);
        for (int row = 0; row < cellsPerRow.length; row++) {
            float top = (float) row / cellsPerRow.length;
            float bottom = (float) (row + 1) / cellsPerRow.length;
            for (int cell = 0; cell < cellsPerRow[row]; cell++) {
                float left = (float) cell / cellsPerRow[row];
                float right = (float) (cell + 1) / cellsPerRow[row];
                addArea(left, top, right, top, right, bottom, left, bottom);
            }
        }
    }
}
