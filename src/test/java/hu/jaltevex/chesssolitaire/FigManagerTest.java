/*
 * Checks FigManager alone: the step cost of each figure code, and the bag that InitLevel fills,
 * GetNextFig draws from and SetBackFig puts a figure back into.
 */
package hu.jaltevex.chesssolitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bag of pieces that stages are generated from, and the step costs. */
@RunWith(RobolectricTestRunner.class)
public class FigManagerTest {
    FigManager bag = new FigManager();

    @Test
    public void stepCostsFollowTheFigureCodes() {
        int[] costs = new int[6];
        for (int fig = 1; fig <= 6; fig++)
            costs[fig - 1] = bag.GetStepCosts(fig);
        // Codes 1 to 6 cost 1, 2, 1, 2, 5 and 3 points.
        assertArrayEquals(new int[] {1, 2, 1, 2, 5, 3}, costs);
    }

    int[] draw(int count) {
        int[] figs = new int[count];
        for (int i = 0; i < count; i++)
            figs[i] = bag.GetNextFig();
        return figs;
    }

    @Test
    public void eachPieceIsDrawnOnceAndTwoPawnsComeOnTheThirdDraw() {
        // Level 7 yields two each of codes 1 to 4 and one each of 5 and 6, and neither of the
        // first two draws is code 1.
        bag.InitLevel(7);
        int[] figs = draw(10);
        assertNotEquals(1, figs[0]);
        assertNotEquals(1, figs[1]);
        Arrays.sort(figs);
        assertArrayEquals(new int[] {1, 1, 2, 2, 3, 3, 4, 4, 5, 6}, figs);
    }

    @Test
    public void aPieceSetBackIsDrawnAgain() {
        bag.InitLevel(5);
        // The returned figure is drawn again, so nine draws still give the whole level-5 set.
        bag.SetBackFig(bag.GetNextFig());
        int[] figs = draw(9);
        Arrays.sort(figs);
        assertArrayEquals(new int[] {1, 1, 2, 2, 3, 3, 4, 4, 5}, figs);
    }
}
