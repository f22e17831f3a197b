/*
 * Checks two jobs of the activity: the scale fields and text size that CalcNewRate sets from two
 * size pairs, and the per-figure medal counters that a single capture raises.
 */
package hu.jaltevex.chesssolitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The activity's scale and the medals that captures count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessSolitaireTest {
    @Test
    public void calcNewRateScalesUnitsByWidthAndBitmapsByTheirWidth() {
        ChessSolitaire app = new Phone().app;
        app.CalcNewRate(480, 800, 720, 1280);
        assertEquals(2.0, app.mfViewRateEV, 1e-9);
        assertEquals(1.5, app.mfViewRate, 1e-9);
        assertEquals(48, app.miTextSize);
    }

    @Test
    public void aCaptureCountsTheCapturedAndTheMovingFigure() throws Exception {
        Phone phone = new Phone();
        // Figure 3 sits on cell 0 and figure 2 on cell 9, and the move drags (0,0) onto (1,2),
        // index 2 * 4 + 1 = 9, so it is a capture.
        phone.play(1, "3,0,0,0,0,0,0,0,0,2,0,0,0,0,0,0", 1);
        phone.move(0, 0, 1, 2);
        int[] counts = new int[13];
        for (int i = 1; i <= 12; i++)
            counts[i] = phone.medal(i);
        // Only counters 3 and 6 rise. Together with JobsTest, where figure 4 taking figure 1
        // raises 8 and 1, this fits moving figure f raising 2f and captured figure c raising 2c -
        // 1.
        assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0}, counts);
    }
}
