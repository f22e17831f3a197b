/*
 * Checks ChessView's rules directly and through Phone. lock() leaves one figure on the board and
 * sends a touch-down to LockFigure, so GoodStep and GoodChessStep then judge targets for the held
 * figure; blockers are written in afterwards. solve() searches with those same calls, and
 * clearsWithExactlyItsPoints() replays the solution as real drags.
 */
package hu.jaltevex.chesssolitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The board's rules: moves, paths, costs, the save file and the generated stages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessViewTest {
    Phone phone;
    ChessView view;

    @Before
    public void start() {
        phone = new Phone();
        view = phone.app.mChessView;
    }

    /** Puts figure on cell (col, row) of an empty board and takes it up. */
    void lock(int figure, int col, int row) {
        // Cells are in row-major order, index = row * 4 + col, and the new array drops every
        // earlier figure.
        view.mCurStage = new int[16];
        view.mCurStage[row * 4 + col] = figure;
        // Phone.cell gives the pixel middle of a cell, so the touch lands inside (col, row).
        view.LockFigure(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Phone.cell(col), Phone.cell(row), 0));
    }

    @Test
    public void goodStepFollowsEachPiecesRule() {
        // Figure FIG_GYALOG held at (1,2) may go one row up diagonally, but not straight up,
        // diagonally down, or to a distant cell.
        lock(view.FIG_GYALOG, 1, 2);
        assertTrue(view.GoodStep(0, 1) && view.GoodStep(2, 1));
        assertFalse(view.GoodStep(1, 1) || view.GoodStep(0, 3) || view.GoodStep(3, 0));
        lock(view.FIG_FUTO, 1, 1);
        assertTrue(view.GoodStep(3, 3) && view.GoodStep(0, 2));
        assertFalse(view.GoodStep(1, 3));
        lock(view.FIG_HUSZAR, 1, 1);
        assertTrue(view.GoodStep(2, 3) && view.GoodStep(3, 0));
        assertFalse(view.GoodStep(2, 2) || view.GoodStep(1, 3));
        lock(view.FIG_BASTYA, 1, 1);
        assertTrue(view.GoodStep(1, 3) && view.GoodStep(3, 1));
        assertFalse(view.GoodStep(2, 2));
        lock(view.FIG_VEZER, 1, 1);
        assertTrue(view.GoodStep(3, 3) && view.GoodStep(1, 3));
        assertFalse(view.GoodStep(2, 3));
        lock(view.FIG_KIRALY, 1, 1);
        assertTrue(view.GoodStep(2, 2) && view.GoodStep(1, 0));
        assertFalse(view.GoodStep(3, 1));
        // Code 7 has no rule, so every target is refused.
        lock(7, 1, 1);
        assertFalse(view.GoodStep(1, 2));
    }

    @Test
    public void goodChessStepNeedsEveryBetweenSquareFreeAndOnTheBoard() {
        // A figure on index 1 or 2 blocks the run from (0,0) to (3,0), while the column run to
        // (0,3) stays open.
        lock(view.FIG_BASTYA, 0, 0);
        assertTrue(view.GoodChessStep(3, 0));
        view.mCurStage[1] = view.FIG_GYALOG;
        assertFalse(view.GoodChessStep(3, 0));
        view.mCurStage[1] = 0;
        view.mCurStage[2] = view.FIG_GYALOG;
        assertFalse(view.GoodChessStep(3, 0));
        assertTrue(view.GoodChessStep(0, 3));

        lock(view.FIG_FUTO, 2, 0);
        assertFalse(view.GoodChessStep(3, 3));
        // With indexes 1 and 5 filled, FIG_HUSZAR still reaches (1,2), because no cell between is
        // checked.
        lock(view.FIG_HUSZAR, 0, 0);
        view.mCurStage[1] = view.FIG_GYALOG;
        view.mCurStage[5] = view.FIG_GYALOG;
        assertTrue(view.GoodChessStep(1, 2));
    }

    @Test
    public void dropsOnAnEmptySquareOrOffTheBoardMoveNothingAndCostNothing() throws Exception {
        // The board holds figure 4 at (0,0) and figure 1 at (3,0) with 2 points. The move to the
        // empty (1,0) changes nothing, and neither do drops at x 719 and y 1000, which lie past
        // the board's end at (11 + 4 * 85) * 2 = 702 px.
        phone.play(1, "4,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0", 2);
        phone.move(0, 0, 1, 0);
        phone.drag(Phone.cell(0), Phone.cell(0), 719, Phone.cell(0));
        phone.drag(Phone.cell(0), Phone.cell(0), Phone.cell(0), 1000);
        assertArrayEquals(new int[] {4, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, view.mCurStage);
        // The real capture costs 2 of 2, so counter 14 gets the 0 points left.
        phone.move(0, 0, 3, 0);
        assertEquals(0, phone.medal(14));
        assertEquals(4, view.mCurStage[3]);
    }

    @Test
    public void saveAndLoadRoundTripLevelStageAndPoints() throws Exception {
        phone.play(9, "0,2,0,0,0,0,4,0,0,0,0,0,1,0,0,5", 17);
        // SaveGame(true) writes level 10 for the loaded 9, then the stage with a trailing comma
        // and the points. A fresh app that continues from that file and saves with false writes
        // the same line.
        view.SaveGame(true);
        String saved = phone.read("ChessSolSave.dat");
        assertEquals("GameLevel:10#Stage:0,2,0,0,0,0,4,0,0,0,0,0,1,0,0,5,#mMaxStepPoint:17#", saved);
        Phone again = new Phone();
        again.tap(360, 240);
        again.app.mChessView.SaveGame(false);
        assertEquals(saved, again.read("ChessSolSave.dat"));
    }

    /** Searches, by the view's own rules and costs, captures that leave one piece and spend all points. */
    boolean solve(int[] board, int points, List<int[]> moves) {
        // A branch wins only with one figure left and the points spent exactly; leftover points
        // make it a dead end.
        if (Phone.pieces(board) == 1)
            return points == 0;
        for (int from = 0; from < 16; from++)
            for (int to = 0; to < 16; to++) {
                if (board[from] == 0 || board[to] == 0 || from == to)
                    continue;
                // lock() must come first, because it empties the board; restoring the full board
                // afterwards lets GoodChessStep see blockers.
                lock(board[from], from % 4, from / 4);
                view.mCurStage = board.clone();
                int cost = view.mFigManager.GetStepCosts(board[from]);
                if (cost > points || !view.GoodStep(to % 4, to / 4) || !view.GoodChessStep(to % 4, to / 4))
                    continue;
                int[] next = board.clone();
                next[to] = next[from];
                next[from] = 0;
                moves.add(new int[] {from, to});
                if (solve(next, points - cost, moves))
                    return true;
                // Undoing the move keeps the moves list equal to the current branch, so on success
                // it holds the solution in order.
                moves.remove(moves.size() - 1);
            }
        return false;
    }

    void clearsWithExactlyItsPoints() throws Exception {
        int[] stage = view.mCurStage.clone();
        // Splitting "GameLevel:1#Stage:...,#mMaxStepPoint:17#" on ':' and '#' leaves the points at
        // index 5.
        int points = Integer.parseInt(phone.read("ChessSolSave.dat").split("[:#]")[5]);
        List<int[]> moves = new ArrayList<>();
        assertTrue(solve(stage, points, moves));
        // solve() left its own boards in mCurStage, so the generated stage is restored before the
        // replay.
        view.mCurStage = stage;
        for (int[] m : moves)
            phone.move(m[0] % 4, m[0] / 4, m[1] % 4, m[1] / 4);
        assertEquals(1, Phone.pieces(view.mCurStage));
    }

    @Test
    public void generatedStagesClearToOnePieceWithExactlyTheirPoints() throws Exception {
        phone.tap(360, 320);
        clearsWithExactlyItsPoints();
        phone.back();
        // Clearing this two-figure level 94 and tapping starts level 95, whose generated stage has
        // 8 figures.
        phone.play(94, "4,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0", 2);
        phone.move(0, 0, 3, 0);
        phone.tap(100, 100);
        assertEquals(8, Phone.pieces(view.mCurStage));
        clearsWithExactlyItsPoints();
    }
}
