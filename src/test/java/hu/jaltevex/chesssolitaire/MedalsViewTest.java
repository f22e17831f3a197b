/*
 * Calls MedalsView.IncMedal directly, checking when a notice toast appears and the total stored
 * for counter 14.
 */
package hu.jaltevex.chesssolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The medal counts and their notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedalsViewTest {
    @Test
    public void aNoticeComesOnlyWhenACountEqualsAThreshold() throws Exception {
        Phone phone = new Phone();
        MedalsView medals = phone.app.mMedalsView;
        ShadowToast.reset();
        // The steps to 199 and then 1199 bring no notice.
        medals.IncMedal(14, 199);
        medals.IncMedal(14, 1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Reaching 3000 brings counter 14's gold notice.
        medals.IncMedal(14, 1801);
        assertEquals("New Achievements reached\n[Gold] Step points saver", ShadowToast.getTextOfLatestToast());
        // Adding 5 to counter 13 brings its silver notice.
        medals.IncMedal(13, 5);
        assertEquals("New Achievements reached\n[Silver] Reaching level 100", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, phone.medal(14));
    }
}
