package hu.jaltevex.chesssolitaire;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app on a 720x1280 phone (Robolectric), plays the steps of -Dsteps
 * ("tap X Y; drag X1 Y1 X2 Y2; back; menu", in pixels), prints the view on screen and the
 * latest toast, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            float[] n = new float[w.length];
            for (int i = 1; i < w.length; i++)
                n[i] = Float.parseFloat(w[i]);
            if (w[0].equals("tap"))
                phone.tap(n[1], n[2]);
            else if (w[0].equals("drag"))
                phone.drag(n[1], n[2], n[3], n[4]);
            else if (w[0].equals("back"))
                phone.back();
            else if (w[0].equals("menu"))
                phone.menu();
            else if (!w[0].isEmpty())
                throw new IllegalArgumentException("unknown step: " + step);
        }
        System.out.println("View: " + phone.screen().getClass().getSimpleName());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            phone.draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
