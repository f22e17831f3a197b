package hu.jaltevex.chesssolitaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The app started on the phone that robolectric.properties gives (720x1280, so 2 px a unit),
 * touched, keyed and drawn as the phone does it. Used by the start and by the tests.
 */
class Phone {
    final ChessSolitaire app = Robolectric.buildActivity(ChessSolitaire.class).setup().get();

    Phone() {
        draw();
    }

    View screen() {
        return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lays out and draws the screen, as the phone does before the next touch. */
    Bitmap draw() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        draw();
    }

    void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        draw();
    }

    /** Drags the piece of board cell (col1, row1) onto cell (col2, row2). */
    void move(int col1, int row1, int col2, int row2) {
        drag(cell(col1), cell(row1), cell(col2), cell(row2));
    }

    /** The middle of board cell i (a column or a row) in pixels. */
    static float cell(int i) {
        return (11 + 85 * i + 42) * 2;
    }

    void back() {
        app.onBackPressed();
        draw();
    }

    /** The menu key: the options menu's Reset item. */
    void menu() {
        PopupMenu popup = new PopupMenu(app, screen());
        app.onCreateOptionsMenu(popup.getMenu());
        popup.getMenu().performIdentifierAction(R.id.action_reset, 0);
        draw();
    }

    /** Draws the screen and returns each text drawn, as "text@y". */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        draw();
        screen().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + "@" + (int) y);
            }
        });
        return texts;
    }

    String read(String file) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.openFileInput(file)))) {
            return in.readLine();
        }
    }

    void write(String file, String text) throws IOException {
        try (FileOutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    /** Saves a game as ChessSolSave.dat holds it and continues it from the main screen. */
    void play(int level, String stage, int points) throws IOException {
        write("ChessSolSave.dat", "GameLevel:" + level + "#Stage:" + stage + ",#mMaxStepPoint:" + points + "#");
        tap(360, 240);
    }

    static int pieces(int[] board) {
        return (int) Arrays.stream(board).filter(f -> f != 0).count();
    }

    int[] savedStage() throws IOException {
        return Arrays.stream(read("ChessSolSave.dat").split("[:#]")[3].split(",")).mapToInt(Integer::parseInt).toArray();
    }

    /** Writes ChessSol.medals of an earlier day with the given (medal, count) pairs. */
    void medals(int... pairs) throws IOException {
        String[] counts = new String[60];
        Arrays.fill(counts, "0");
        for (int i = 0; i < pairs.length; i += 2)
            counts[pairs[i]] = "" + pairs[i + 1];
        write("ChessSol.medals", String.join(";", counts) + "#2000.01.01");
    }

    int medal(int i) throws IOException {
        return Integer.parseInt(read("ChessSol.medals").split("[;#]")[i]);
    }
}
