// Stand-in for the puzzle library (com.xiaopo.flying.puzzle, not served): the set of layouts,
// straight grids for 2 to 9 pieces and slant layouts for 2 and 3 pieces.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> layouts = new ArrayList<>();
        layouts.add(new SlantPuzzleLayout(0, 0.6f, 0.4f));
        layouts.add(new SlantPuzzleLayout(0, 0.4f, 0.25f, 0.75f, 0.6f));
        layouts.add(new StraightPuzzleLayout(0, 2));
        layouts.add(new StraightPuzzleLayout(1, 1, 1));
        layouts.add(new StraightPuzzleLayout(0, 3));
        layouts.add(new StraightPuzzleLayout(1, 1, 1, 1));
        layouts.add(new StraightPuzzleLayout(2, 1, 2));
        layouts.add(new StraightPuzzleLayout(0, 2, 2));
        layouts.add(new StraightPuzzleLayout(1, 1, 3));
        layouts.add(new StraightPuzzleLayout(0, 2, 3));
        layouts.add(new StraightPuzzleLayout(1, 3, 2));
        layouts.add(new StraightPuzzleLayout(0, 3, 3));
        layouts.add(new StraightPuzzleLayout(1, 2, 2, 2));
        layouts.add(new StraightPuzzleLayout(0, 3, 4));
        layouts.add(new StraightPuzzleLayout(1, 2, 3, 2));
        layouts.add(new StraightPuzzleLayout(0, 4, 4));
        layouts.add(new StraightPuzzleLayout(1, 2, 2, 2, 2));
        layouts.add(new StraightPuzzleLayout(0, 3, 3, 3));
        return layouts;
    }

    /** The layout of that kind (0 slant, 1 straight), area count and theme; null when there is none. */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int themeId) {
        for (PuzzleLayout layout : getAllPuzzleLayouts()) {
            if ((layout instanceof SlantPuzzleLayout) == (type == 0)
                    && layout.getAreaCount() == pieceSize && layout.getTheme() == themeId) {
                return layout;
            }
        }
        return null;
    }
}
