/*
 * Runs each player job through Phone, which taps, drags and keys the activity and reads back
 * screens, toasts, ChessSolSave.dat and ChessSol.medals. State is seeded by writing those files:
 * play() writes a save and taps the continue band at y 240, medals() stores counts under an
 * earlier day, and a new Phone reloads them. Counter 13 rises when level 100 is passed, 14
 * collects the points left on clearing, and 15 counts the days started.
 */
package hu.jaltevex.chesssolitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.WindowManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the game, each through the activity as the phone drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Figure 4 on (0,0), figure 1 on (3,0) and figure 3 on (2,2).
     */
    static final String ROOK_PAWN_KNIGHT = "4,0,0,1,0,0,0,0,0,0,3,0,0,0,0,0";
    Phone phone;

    @Before
    public void start() {
        phone = new Phone();
    }

    @Test
    public void startShowsMainScreenFullAndRaisesDailyMedalOncePerDay() throws Exception {
        assertEquals(MainView.class, phone.screen().getClass());
        assertTrue((phone.app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int[] at = new int[2];
        phone.screen().getLocationOnScreen(at);
        assertArrayEquals(new int[] {0, 0}, at);
        assertTrue(ShadowLog.getLogsForTag("ChessSolitaire").stream().anyMatch(log -> log.msg.matches(
                "strurl: https://www\\.chessgames\\.example/pages/userlog\\.php\\?gid=YOUR_GAME_ID&tid=.*&gmode=startgame")));
        // The first start of a day raises counter 15. A stored 2 from an earlier day becomes 3
        // with the bronze notice, and a second start on the same day leaves it at 3.
        assertEquals(1, phone.medal(15));

        phone.medals(15, 2);
        assertEquals(3, new Phone().medal(15));
        assertEquals("New Achievements reached\n[Bronze] Daily player", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new Phone().medal(15));

        phone.write("ChessSol.medals", "");
        // Once the medals file is emptied, the next start leaves counter 15 at 1.
        assertEquals(1, new Phone().medal(15));
    }

    @Test
    public void mainScreenShowsArtAndLogoAndRoutesTapsByBand() {
        Bitmap screen = phone.draw();
        assertEquals(0xFF1E6B2E, screen.getPixel(200, 220));
        boolean logo = false;
        // The logo counts as present if any pixel in the bottom 30 rows left of x 400 has a low
        // byte under 0x80.
        for (int x = 0; x < 400; x++)
            for (int y = 1250; y < 1280; y++)
                logo |= (screen.getPixel(x, y) & 0xFF) < 0x80;
        assertTrue(logo);

        // Taps at x 360 route by height: 100 does nothing, 240 continues, 320 starts a new game,
        // 400 opens the medals and 480 opens the info screen.
        phone.tap(360, 100);
        assertEquals(MainView.class, phone.screen().getClass());
        phone.tap(360, 400);
        assertEquals(MedalsView.class, phone.screen().getClass());
        phone.back();
        phone.tap(360, 480);
        assertEquals(InfoView.class, phone.screen().getClass());
        phone.back();
        phone.tap(360, 320);
        assertEquals(ChessView.class, phone.screen().getClass());
    }

    @Test
    public void continueLoadsTheSavedLevelOrWarnsWithoutOne() throws Exception {
        // With no save file, and again with an empty one, continue only shows a toast and stays on
        // the main screen.
        phone.tap(360, 240);
        assertEquals("Saved game not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainView.class, phone.screen().getClass());
        phone.write("ChessSolSave.dat", "");
        ShadowToast.reset();
        phone.tap(360, 240);
        assertEquals("Saved game not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainView.class, phone.screen().getClass());

        phone.play(7, ROOK_PAWN_KNIGHT, 3);
        assertEquals(ChessView.class, phone.screen().getClass());
        assertArrayEquals(new int[] {4, 0, 0, 1, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);
        // texts() returns "text@y", so the stage line is drawn at y 724.
        assertTrue(phone.texts().contains("Stage: 7 / 100@724"));
    }

    @Test
    public void newGameGeneratesAndSavesLevelOne() throws Exception {
        phone.tap(360, 320);
        assertEquals(ChessView.class, phone.screen().getClass());
        assertTrue(phone.read("ChessSolSave.dat").startsWith("GameLevel:1#"));
        assertArrayEquals(phone.savedStage(), phone.app.mChessView.mCurStage);
        assertEquals(4, Phone.pieces(phone.app.mChessView.mCurStage));
    }

    @Test
    public void moveCapturesOverAFreePathAndPaysItsCost() throws Exception {
        phone.play(1, "4,0,0,1,0,0,0,0,0,0,0,2,0,0,0,0", 3);
        // (3,2) is refused for figure 4 from (0,0), so nothing moves.
        phone.move(0, 0, 3, 2);
        assertArrayEquals(new int[] {4, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);

        // The capture along row 0 costs 2 of the 3 points and raises counters 1 and 8.
        phone.move(0, 0, 3, 0);
        assertArrayEquals(new int[] {0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);
        assertEquals(1, phone.medal(1));
        assertEquals(1, phone.medal(8));
        assertEquals(0, phone.medal(2) + phone.medal(7));

        // The next step would cost 2 with only 1 left, so a toast refuses it and the board stays
        // unchanged.
        phone.move(3, 0, 3, 2);
        assertEquals("No more step points!\nTry again.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[] {0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);
    }

    @Test
    public void resetButtonRestoresTheStartLayoutAndPoints() throws Exception {
        phone.play(1, ROOK_PAWN_KNIGHT, 3);
        phone.move(0, 0, 3, 0);
        phone.tap(600, 770);
        assertArrayEquals(new int[] {4, 0, 0, 1, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);

        // The two captures cost 2 + 1 = 3, which is affordable only because the reset at (600,770)
        // refilled the points.
        phone.move(0, 0, 3, 0);
        phone.move(2, 2, 3, 0);
        assertArrayEquals(new int[] {0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, phone.app.mChessView.mCurStage);
    }

    @Test
    public void clearingAStageCongratulatesAndTheNextTouchStartsTheNextLevel() throws Exception {
        phone.play(4, "4,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0", 5);
        // 5 points less the cost of 2 leaves 3, which counter 14 collects.
        phone.move(0, 0, 3, 0);
        assertEquals(3, phone.medal(14));
        List<String> texts = phone.texts();
        assertTrue(texts.contains("Congratulation!@210"));
        assertTrue(texts.contains("Step points saved: 3@302"));
        // The same pixel is read after the next level starts, where it shows another colour.
        assertEquals(0xFF1E7B2E, phone.draw().getPixel(530, 745));

        // A touch on the congratulation screen saves and starts level 5 with a newly generated
        // stage of 4 figures.
        phone.tap(100, 100);
        assertTrue(phone.read("ChessSolSave.dat").startsWith("GameLevel:5#"));
        assertArrayEquals(phone.savedStage(), phone.app.mChessView.mCurStage);
        assertEquals(4, Phone.pieces(phone.app.mChessView.mCurStage));
        assertEquals(0xFFB02820, phone.draw().getPixel(530, 745));
    }

    @Test
    public void passingLevelHundredShowsTheEndPanelAndRaisesMedal13() throws Exception {
        phone.play(100, "4,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0", 2);
        phone.move(0, 0, 3, 0);
        // Passing level 100 saves level 101, raises counter 13 to 1 and draws the end text.
        phone.tap(100, 100);
        assertEquals("New Achievements reached\n[Bronze] Reaching level 100", ShadowToast.getTextOfLatestToast());
        assertEquals(1, phone.medal(13));
        assertTrue(phone.read("ChessSolSave.dat").startsWith("GameLevel:101#"));
        assertTrue(phone.texts().contains("All stages had been completed!@200"));
    }

    @Test
    public void backFromTheBoardSavesAndContinueResumes() throws Exception {
        // Back from the board saves with a toast, and continue later restores the same stage.
        phone.tap(360, 320);
        int[] stage = phone.app.mChessView.mCurStage.clone();
        phone.back();
        assertEquals("Game saved...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainView.class, phone.screen().getClass());

        phone.tap(360, 240);
        assertEquals(ChessView.class, phone.screen().getClass());
        assertArrayEquals(stage, phone.app.mChessView.mCurStage);
    }

    /**
     * Returns the y of the first text starting with name; getAsInt throws if no such text was
     * drawn.
     */
    static int labelY(List<String> texts, String name) {
        return texts.stream().filter(t -> t.startsWith(name)).mapToInt(t -> Integer.parseInt(t.split("@")[1])).findFirst().getAsInt();
    }

    @Test
    public void medalsScreenShowsTiersAndNextAndScrollsWithinBounds() throws Exception {
        // Counters 1, 2 and 3 are set to 120, 300 and 1000. The sampled rows show one, two and
        // three coloured slots, with the next slot in 0xFF606060.
        phone.medals(1, 120, 2, 300, 3, 1000);
        phone = new Phone();
        phone.tap(360, 400);
        Bitmap screen = phone.draw();
        assertEquals(0xFFCD7F32, screen.getPixel(138, 266));
        assertEquals(0xFF606060, screen.getPixel(254, 266));
        assertEquals(0xFFC0C0C8, screen.getPixel(254, 406));
        assertEquals(0xFF606060, screen.getPixel(370, 406));
        assertEquals(0xFFFFD700, screen.getPixel(370, 546));
        List<String> texts = phone.texts();
        // 15 labels plus one other text are drawn; each label gives the count and the next
        // threshold, and 1000 shows no next.
        assertEquals(15, texts.size() - 1);
        assertTrue(texts.contains("Pawn hitter: 120 (Next: 130)@214"));
        assertTrue(texts.contains("Pawn movement: 300 (Next: 700)@354"));
        assertTrue(texts.contains("Bishop hitter: 1000@494"));

        // Dragging up 400 px scrolls by 400. Further drags stop at an offset of 1400, and dragging
        // down stops at the top.
        phone.drag(360, 1000, 360, 600);
        assertEquals(214 - 400, labelY(phone.texts(), "Pawn hitter"));
        phone.drag(360, 1200, 360, 0);
        phone.drag(360, 1200, 360, 0);
        assertEquals(214 - 1400, labelY(phone.texts(), "Pawn hitter"));
        phone.drag(360, 0, 360, 1200);
        phone.drag(360, 0, 360, 1200);
        assertEquals(214, labelY(phone.texts(), "Pawn hitter"));

        phone.back();
        assertEquals(MainView.class, phone.screen().getClass());
    }

    @Test
    public void reachingAThresholdShowsANoticeAndCountsAreReloaded() throws Exception {
        // Counter 1 is stored at 99; one capture of figure 1 makes it 100, with the bronze notice,
        // and a reload reads 100 back.
        phone.medals(1, 99);
        phone = new Phone();
        phone.play(1, ROOK_PAWN_KNIGHT, 3);
        phone.move(0, 0, 3, 0);
        assertEquals("New Achievements reached\n[Bronze] Pawn hitter", ShadowToast.getTextOfLatestToast());

        phone = new Phone();
        phone.tap(360, 400);
        assertTrue(phone.texts().contains("Pawn hitter: 100 (Next: 150)@214"));
    }

    @Test
    public void infoScreenShowsItsArtAndReturnsOnTapOrBack() {
        phone.tap(360, 480);
        assertEquals(0xFF6A2C8A, phone.draw().getPixel(100, 100));
        // A tap at y 600, or back, leaves the info screen.
        phone.tap(360, 600);
        assertEquals(MainView.class, phone.screen().getClass());
        phone.tap(360, 480);
        phone.back();
        assertEquals(MainView.class, phone.screen().getClass());
    }

    @Test
    public void backTwiceOnTheMainScreenExits() {
        // The first back only warns; the second finishes the activity.
        phone.back();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.app.isFinishing());
        phone.back();
        assertTrue(phone.app.isFinishing());
    }

    @Test
    public void menuResetStartsANewGame() throws Exception {
        phone.play(7, ROOK_PAWN_KNIGHT, 3);
        // The Reset item replaces the level-7 game with a saved new level 1, whose figure count
        // differs from the old 3.
        phone.menu();
        assertEquals(ChessView.class, phone.screen().getClass());
        assertTrue(phone.read("ChessSolSave.dat").startsWith("GameLevel:1#"));
        assertArrayEquals(phone.savedStage(), phone.app.mChessView.mCurStage);
        assertNotEquals(3, Phone.pieces(phone.app.mChessView.mCurStage));
    }
}
