/*
 * Shows the player's medal progress as a vertically scrollable list and keeps the per-medal
 * counters in a private file. Counters live in miMedals, indexed by medal type 1 to 15, and each
 * type owns three consecutive thresholds in miMedalsScore starting at type*3, for bronze, silver
 * and gold. IncMedal bumps a counter, announces a tier when the counter lands exactly on its
 * threshold, and saves at once; LoadMedals restores the counters and hands the stored date to the
 * activity. Touch handling runs LockFigure on press, MoveFigure while dragging and ReleaseFigure
 * on lift, and onDraw reads the resulting offset each frame.
 */
package hu.jaltevex.chesssolitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class MedalsView extends View {

	private static final String DEBUG_TAG = "MedalsView";
	
	/**
	 * Static, so every instance shares the activity passed to the latest constructor; onDraw and
	 * the file methods read scale factors, storage and callbacks through it.
	 */
	static ChessSolitaire mContext;
	
	/**
	 * File in the activity's private storage holding one line: 60 counters joined by ';', then '#'
	 * and the save date.
	 */
	final String strFileName = "ChessSol.medals";

	// Medals
	final int MEDAL_GYALOG_KILL = 1;
	final int MEDAL_GYALOG_MOVE = 2;
	final int MEDAL_FUTO_KILL = 3;
	final int MEDAL_FUTO_MOVE = 4;
	final int MEDAL_HUSZAR_KILL = 5;
	final int MEDAL_HUSZAR_MOVE = 6;
	final int MEDAL_BASTYA_KILL = 7;
	final int MEDAL_BASTYA_MOVE = 8;
	final int MEDAL_VEZER_KILL = 9;
	final int MEDAL_VEZER_MOVE = 10;
	final int MEDAL_KIRALY_KILL = 11;
	final int MEDAL_KIRALY_MOVE = 12;
	final int MEDAL_ENDGAME = 13;
	final int MEDAL_STEPPOINTS = 14;
	final int MEDAL_DAILYPLAYER = 15;
	/**
	 * onDraw loops over types 1 through this value.
	 */
	final int miUsedMedalNum = 15;
    
    /**
     * Indexed by medal type, so entry 0 fills the unused type 0 and IncMedal and onDraw can index
     * with the type directly.
     */
    final String mstrMedName[] = {
    		"none",
			"Pawn hitter",		// MEDAL_GYALOG_KILL
			"Pawn movement",	// MEDAL_GYALOG_MOVE
			"Bishop hitter",	// MEDAL_FUTO_KILL
			"Bishop movement",	// MEDAL_FUTO_MOVE
			"Knight hitter",	// MEDAL_HUSZAR_KILL
			"Knight movement",	// MEDAL_HUSZAR_MOVE
			"Rook hitter",		// MEDAL_BASTYA_KILL
			"Rook movement",	// MEDAL_BASTYA_MOVE
			"Queen hitter",		// MEDAL_VEZER_KILL
			"Queen movement",	// MEDAL_VEZER_MOVE
			"King hitter",		// MEDAL_KIRALY_KILL
			"King movement",	// MEDAL_KIRALY_MOVE
			"Reaching level 100",
			"Step points saver",
			"Daily player"
    		};

    // Helpers
	Paint paint = new Paint();
    /**
     * Committed scroll offset: 0 shows the top of the list, and negative values move the rows up.
     */
    private int miMedPosY = 0;
    /**
     * Y of the press that started the current drag.
     */
    private int miMedPosLockY = 0;
    /**
     * Live drag distance not yet added to miMedPosY.
     */
    private int miMedPosDiffY = 0;

    // Medals
	final int miMaxMeds = 60;
    /**
     * Counters indexed by medal type; only 1 to 15 are drawn, but all 60 are saved and loaded.
     */
    private int[] miMedals = new int[miMaxMeds];
    /**
     * Thresholds at type*3+0, +1 and +2; type 15 uses indices 45 to 47, inside the 60 slots, and
     * unset slots stay 0.
     */
    private int[] miMedalsScore = new int[miMaxMeds];

	BitmapFactory.Options options;
	Rect mSrcRect;
	Rect mDestRect;
	Rect mSrcMedRect;
	Rect mDestMedRect;
	Bitmap mMedalsView = null;
    /**
     * Sprite sheet of 3 equal columns (bronze, silver, gold) and 16 equal rows: row 0 is drawn for
     * a tier not yet earned and row n for the earned medal of type n.
     */
    Bitmap mMedals = null;

    /**
     * Recycles both bitmaps when the garbage collector finalizes the view, so their pixel memory
     * is released; onDraw must not run afterwards because it dereferences them.
     */
    @Override 
    public void finalize() throws Throwable
    {
    	options = null;
    	paint = null;
    	mSrcRect = null;
    	mDestRect = null;
    	mSrcMedRect = null;
    	mDestMedRect = null;
    	
    	if(mMedalsView != null)
	    	mMedalsView.recycle();
    	mMedalsView = null;

    	if(mMedals != null)
	    	mMedals.recycle();
    	mMedals = null;
    	
        super.finalize(); //not necessary if extending Object.
    }
	
	/**
	 * The context must be a ChessSolitaire, or the cast below throws ClassCastException; both
	 * bitmaps are decoded once here from raw resources, preferring ARGB_8888.
	 */
	public MedalsView(Context context) {
		super(context);

		// Medals array: bronze, silver and gold thresholds per medal type
		miMedalsScore[MEDAL_GYALOG_KILL*3+0] = 100;
		miMedalsScore[MEDAL_GYALOG_KILL*3+1] = 250;
		miMedalsScore[MEDAL_GYALOG_KILL*3+2] = 1000;
		miMedalsScore[MEDAL_GYALOG_MOVE*3+0] = 100;
		miMedalsScore[MEDAL_GYALOG_MOVE*3+1] = 250;
		miMedalsScore[MEDAL_GYALOG_MOVE*3+2] = 1000;
		miMedalsScore[MEDAL_BASTYA_KILL*3+0] = 100;
		miMedalsScore[MEDAL_BASTYA_KILL*3+1] = 250;
		miMedalsScore[MEDAL_BASTYA_KILL*3+2] = 1000;
		miMedalsScore[MEDAL_BASTYA_MOVE*3+0] = 100;
		miMedalsScore[MEDAL_BASTYA_MOVE*3+1] = 250;
		miMedalsScore[MEDAL_BASTYA_MOVE*3+2] = 1000;
		miMedalsScore[MEDAL_FUTO_KILL*3+0] = 100;
		miMedalsScore[MEDAL_FUTO_KILL*3+1] = 250;
		miMedalsScore[MEDAL_FUTO_KILL*3+2] = 1000;
		miMedalsScore[MEDAL_FUTO_MOVE*3+0] = 100;
		miMedalsScore[MEDAL_FUTO_MOVE*3+1] = 250;
		miMedalsScore[MEDAL_FUTO_MOVE*3+2] = 1000;
		miMedalsScore[MEDAL_HUSZAR_KILL*3+0] = 100;
		miMedalsScore[MEDAL_HUSZAR_KILL*3+1] = 250;
		miMedalsScore[MEDAL_HUSZAR_KILL*3+2] = 1000;
		miMedalsScore[MEDAL_HUSZAR_MOVE*3+0] = 100;
		miMedalsScore[MEDAL_HUSZAR_MOVE*3+1] = 250;
		miMedalsScore[MEDAL_HUSZAR_MOVE*3+2] = 1000;
		miMedalsScore[MEDAL_VEZER_KILL*3+0] = 50;
		miMedalsScore[MEDAL_VEZER_KILL*3+1] = 150;
		miMedalsScore[MEDAL_VEZER_KILL*3+2] = 500;
		miMedalsScore[MEDAL_VEZER_MOVE*3+0] = 50;
		miMedalsScore[MEDAL_VEZER_MOVE*3+1] = 150;
		miMedalsScore[MEDAL_VEZER_MOVE*3+2] = 500;
		miMedalsScore[MEDAL_KIRALY_KILL*3+0] = 50;
		miMedalsScore[MEDAL_KIRALY_KILL*3+1] = 150;
		miMedalsScore[MEDAL_KIRALY_KILL*3+2] = 500;
		miMedalsScore[MEDAL_KIRALY_MOVE*3+0] = 50;
		miMedalsScore[MEDAL_KIRALY_MOVE*3+1] = 150;
		miMedalsScore[MEDAL_KIRALY_MOVE*3+2] = 500;
		miMedalsScore[MEDAL_ENDGAME*3+0] = 1;
		miMedalsScore[MEDAL_ENDGAME*3+1] = 5;
		miMedalsScore[MEDAL_ENDGAME*3+2] = 10;
		miMedalsScore[MEDAL_STEPPOINTS*3+0] = 200;
		miMedalsScore[MEDAL_STEPPOINTS*3+1] = 1000;
		miMedalsScore[MEDAL_STEPPOINTS*3+2] = 3000;
		miMedalsScore[MEDAL_DAILYPLAYER*3+0] = 3;
		miMedalsScore[MEDAL_DAILYPLAYER*3+1] = 10;
		miMedalsScore[MEDAL_DAILYPLAYER*3+2] = 30;
		
		mContext = (ChessSolitaire)context;

		paint.setColor(Color.BLACK);
		
		// decode
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;  

		mSrcRect = new Rect();
		mDestRect = new Rect();
		mSrcMedRect = new Rect();
		mDestMedRect = new Rect();

		mMedalsView = BitmapFactory.decodeResource(getResources(), R.raw.achievements, options);
		mSrcRect.set(0, 0, mMedalsView.getWidth(), mMedalsView.getHeight());
		mDestRect.set(mSrcRect);

		mMedals = BitmapFactory.decodeResource(getResources(), R.raw.medals, options);
	}

	/**
	 * Draw order matters: the background, then the scrolled medal rows, then the top and bottom
	 * strips of the background again so rows scrolled past the header or footer are covered, then
	 * a black band and the logo.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int iHeight = getHeight();
		int iWidth = getWidth();

		// Clear
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, iWidth, iHeight, paint);

		// Main BackG
		mSrcRect.set(0, 0, mMedalsView.getWidth(), mMedalsView.getHeight());
		// The background scales by mfViewRate, while the row layout below scales by mfViewRateEV.
		mDestRect.set(0, 0, (int)(mMedalsView.getWidth()*mContext.mfViewRate), (int)(mMedalsView.getHeight()*mContext.mfViewRate));
    	Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
    	Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
    	canvas.drawBitmap(mMedalsView, mSrcRect, mDestRect, paint);

    	// Layout offsets, shifted by the current scroll position
		int iMY = miMedPosY + miMedPosDiffY;
		int iShiftX = (int)(25.0*mContext.mfViewRateEV);
		int iShiftXMedal = (int)(45.0*mContext.mfViewRateEV);
		int iMedSpace = (int)(10.0*mContext.mfViewRateEV);
		// Adding the live drag to the committed offset makes the rows follow the finger before
		// release; MoveFigure's clamp keeps the sum between -700*mfViewRateEV and 0.
		int iShiftY = (int)(40.0*mContext.mfViewRateEV) + iMY;
		Log.d(DEBUG_TAG, "iSY: " + iShiftY);
		
		// Medals
		int mf_w = mMedals.getWidth()/3;
		int mf_h = mMedals.getHeight()/16;
		for(int mi = 1; mi <= miUsedMedalNum; mi++) {
			int iNextLPoint = 0;
			boolean bBronze = false;
			boolean bSilver = false;
			boolean bGold = false;
			// Checks run gold, silver, bronze, and each unmet tier overwrites iNextLPoint, so it
			// ends as the gap to the lowest unreached tier. A count of 120 with thresholds
			// 100/250/1000 gives 880, then 130, and bronze is met, so 130 is shown; with all three
			// met it stays 0 and no Next appears.
			if(miMedals[mi] >= miMedalsScore[mi*3+2]) {
				bGold = true;
			}
			else {
				iNextLPoint = miMedalsScore[mi*3+2] - miMedals[mi];
			}
			if(miMedals[mi] >= miMedalsScore[mi*3+1]) {
				bSilver = true;
			}
			else {
				iNextLPoint = miMedalsScore[mi*3+1]  - miMedals[mi];
			}
			if(miMedals[mi] >= miMedalsScore[mi*3+0]) {
				bBronze = true;
			}
			else {
				iNextLPoint = miMedalsScore[mi*3+0] - miMedals[mi];
			}
			
			
			if(bBronze) {
				// An unearned tier uses row 0 of the same column instead.
				mSrcMedRect.set(0, mi*mf_h, mf_w, (mi+1)*mf_h);
			}
			else {
				mSrcMedRect.set(0, 0, mf_w, mf_h);
			}
			// Each row sits 70 scaled units below the previous one, and each medal is 48 wide by
			// 46 tall; silver and gold shift right by 48 and 96 plus one or two iMedSpace gaps.
			mDestMedRect.set(iShiftXMedal, (int)(iShiftY + (mi*70)*mContext.mfViewRateEV), (int)(iShiftXMedal + 48.0*mContext.mfViewRateEV), (int)(iShiftY + ((mi*70)+46)*mContext.mfViewRateEV));
	    	canvas.drawBitmap(mMedals, mSrcMedRect, mDestMedRect, paint);
	    	
	    	if(bSilver) {
				mSrcMedRect.set(mf_w*1, mi*mf_h, mf_w*2, (mi+1)*mf_h);
			}
			else {
				mSrcMedRect.set(mf_w*1, 0, mf_w*2, mf_h);
			}
			mDestMedRect.set((int)(iShiftXMedal+iMedSpace + 48.0*mContext.mfViewRateEV), (int)(iShiftY + (mi*70)*mContext.mfViewRateEV), (int)(iShiftXMedal+iMedSpace + 96.0*mContext.mfViewRateEV), (int)(iShiftY + ((mi*70)+46)*mContext.mfViewRateEV));
	    	canvas.drawBitmap(mMedals, mSrcMedRect, mDestMedRect, paint);
	    	
	    	if(bGold) {
				mSrcMedRect.set(mf_w*2, mi*mf_h, mf_w*3, (mi+1)*mf_h);
			}
			else {
				mSrcMedRect.set(mf_w*2, 0, mf_w*3, mf_h);
			}
			mDestMedRect.set((int)(iMedSpace*2+iShiftXMedal + 96.0*mContext.mfViewRateEV), (int)(iShiftY + (mi*70)*mContext.mfViewRateEV), (int)(iMedSpace*2+iShiftXMedal + 144.0*mContext.mfViewRateEV), (int)(iShiftY + ((mi*70)+46)*mContext.mfViewRateEV));
	    	canvas.drawBitmap(mMedals, mSrcMedRect, mDestMedRect, paint);

	    	paint.setColor(Color.YELLOW);
	    	paint.setTextAlign(Paint.Align.LEFT);
			// Text size follows the view width, not the scale factor.
			paint.setTextSize(iWidth/25);
			String strText;
			if(iNextLPoint > 0) {
				strText = mstrMedName[mi] + ": " + miMedals[mi] + " (Next: " + iNextLPoint + ")";
			}
			else {
				strText = mstrMedName[mi] + ": " + miMedals[mi];
			}
			// The baseline is 3 scaled units above the row's medals, so the label sits just over
			// its three icons.
			canvas.drawText(strText , iShiftX, (float)(iShiftY + ((mi*70)-3)*mContext.mfViewRateEV), paint);
		}

		// Top BackG
		mSrcRect.set(0, 0, mMedalsView.getWidth(), (int)(mMedalsView.getHeight()*0.161017F));
		// The top slice of the background is stretched over a band 95 scaled units tall, hiding
		// rows scrolled up into the header.
		mDestRect.set(0, 0, (int)(mMedalsView.getWidth()*mContext.mfViewRate), (int)(95.0*mContext.mfViewRateEV));
    	Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
    	Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
    	canvas.drawBitmap(mMedalsView, mSrcRect, mDestRect, paint);

		// Bottom BackG
    	mSrcRect.set(0, mMedalsView.getHeight()-(int)(20.0*mContext.mfViewRateEV), mMedalsView.getWidth(), mMedalsView.getHeight());
		// A strip from the source bottom, 20*mfViewRateEV pixels tall, is stretched from 570
		// scaled units down to the scaled background bottom, hiding rows scrolled into the footer.
		mDestRect.set(0, (int)(570.0*mContext.mfViewRateEV), (int)(mMedalsView.getWidth()*mContext.mfViewRate), (int)(mMedalsView.getHeight()*mContext.mfViewRate));
    	Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
    	Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
    	canvas.drawBitmap(mMedalsView, mSrcRect, mDestRect, paint);
		
		paint.setColor(Color.BLACK);
		// Blacks out 100 scaled units below the scaled background.
		canvas.drawRect(0, (int)(mMedalsView.getHeight()*mContext.mfViewRate), iWidth, (int)((mMedalsView.getHeight()+100)*mContext.mfViewRate), paint);
		
		//--- Logo ---
		mContext.DrawLogo(canvas, iHeight);
	}
	
	/**
	 * Writes all 60 counters, not just the used types, so the layout LoadMedals expects stays
	 * fixed; the date is today's, formatted yyyy.MM.dd. An IOException is only printed, and the
	 * counters in memory are kept.
	 */
	public void SaveMedals(){
    	int ip;
    	
        Log.d(DEBUG_TAG, "SaveGame -> FILE");
        // The stream is also closed when a write fails.
        try (FileOutputStream fos = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE)) {
            Date curDate = new Date();

            String strDate = DateFormat.format("yyyy.MM.dd", curDate).toString();
            	
            Log.d(DEBUG_TAG, "curDate: " + curDate.toString());
               	
            System.out.print("open OK\n");
            
        	String strBody = "";
        	// Pontszamok
        	for(ip = 0; ip < miMaxMeds; ip++) {
        		// Builds c0;c1;...;c59 with no leading separator.
        		if(ip == 0) {
        		    strBody = "" + miMedals[ip];
        		}
        		else {
        			strBody = strBody + ";" + miMedals[ip];
        		}
        	}
        	strBody = strBody + "#" + strDate;
            
        	Log.d(DEBUG_TAG, "File: " + strBody);
            fos.write(strBody.getBytes());
            System.out.print("write OK\n");
            
            fos.close();
            System.out.print("close OK\n");
        } catch (IOException e) {
            System.out.print("Write Exception\n");
        }
	}
	
	/**
	 * Scrolls the list back to the top and drops any drag in progress.
	 */
	public void InitMView(){

    	miMedPosY = 0;
    	miMedPosLockY = 0;
    	miMedPosDiffY = 0;
	}
	
	/**
	 * Reads only the first line. The scroll is reset first, and the date after '#' is handed to
	 * the activity before the counters are parsed, so a file with a valid date but a bad counter
	 * still updates the date. Counters parsed before a failure keep their new values; the rest
	 * keep what they held.
	 */
	public void LoadMedals(){
    	
        Log.d(DEBUG_TAG, "LoadGame -> FILE");

    	miMedPosY = 0;
    	miMedPosLockY = 0;
    	miMedPosDiffY = 0;

        try {
	    	String str = "";
	    	String strLines[] = null;
	    	String strMedals[] = null;
	    	FileInputStream fis = mContext.openFileInput(strFileName);
	    	System.out.print("open OK\n");
        	InputStreamReader inputStreamReader = new InputStreamReader(fis);
    		System.out.print("input stream OK\n");
        	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    		System.out.print("buffer OK\n");
    		System.out.print("close OK\n");
	    	str = bufferedReader.readLine();
	    	System.out.print("readline OK\n");
            Log.d(DEBUG_TAG, "File: " + str);
        	fis.close();
            
            // Format: medal counts separated by ';', then '#' and the last play date
            strLines = str.split("#");
            strMedals = strLines[0].split(";");
	    	
	    	Log.d(DEBUG_TAG, "Date: " + strLines[1]);
	    	mContext.mLastPlayDate = strLines[1];
	    	
            for(int ip = 0; ip < miMaxMeds; ip++) {
				miMedals[ip] = Integer.parseInt(strMedals[ip]);
				Log.d(DEBUG_TAG, "Medals " + ip + ": " + miMedals[ip]);
			}
            
        	
        } catch ( IOException | RuntimeException e) {
			// An empty or truncated file (readLine gives null, or a field is missing) reads as no file.
			System.out.print("Read Exception\n");
        }
	}
	
	/**
	 * Called on press: stores the last pointer's Y as the drag origin and leaves the committed
	 * offset unchanged.
	 */
	public void LockFigure(MotionEvent ev) {
    	int iPosY = 0;
		
        // Number of pointers present
        final int pointerCount = ev.getPointerCount();
        
        if(pointerCount == 0)
        	return;

        // The last pointer's position is used
        for (int p = 0; p < pointerCount; p++) {
        	iPosY = (int)ev.getY(p);
        }
        Log.d(DEBUG_TAG, "L.iPosY: " + iPosY);
        miMedPosLockY = iPosY;
	}
    
    /**
     * Sets the live drag distance from the press point, clamps it so the total offset stays
     * between -700*mfViewRateEV and 0, and redraws.
     */
    public void MoveFigure(MotionEvent ev) {
    	int iPosY = 0;
    	
    	// Number of pointers present
        final int pointerCount = ev.getPointerCount();
        
        if(pointerCount == 0)
        	return;

        // The last pointer's position is used
        for (int p = 0; p < pointerCount; p++) {
        	iPosY = (int)ev.getY(p);
        }
        miMedPosDiffY = (iPosY-miMedPosLockY);

        // Clamp scrolling to the list bounds
        if(miMedPosY + miMedPosDiffY > 0) {
        	// With a committed -100 and a drag of +150 the total would be +50, so the drag becomes
        	// +100 and the list stops at its top.
        	miMedPosDiffY = miMedPosY*(-1);
        }
        
        if(miMedPosY + miMedPosDiffY < -700.0*mContext.mfViewRateEV) {
        	// With mfViewRateEV 1, a committed -650 and a drag of -100 would total -750, so the
        	// drag becomes -50.
        	miMedPosDiffY = (int) ((-700.0*mContext.mfViewRateEV)-miMedPosY);
        }
        
        invalidate();
    }
    
    /**
     * Commits the clamped drag into miMedPosY and clears the drag, so the next press starts from
     * the new offset; the pointer Y read here is only logged.
     */
    public void ReleaseFigure(MotionEvent ev) {
    	// Number of pointers present
        final int pointerCount = ev.getPointerCount();
        
    	int iPosY = 0;
    	
    	if(pointerCount == 0)
    		return;

		for (int p = 0; p < pointerCount; p++) {
			iPosY = (int)ev.getY(p);
		}
		Log.d(DEBUG_TAG, "R.iPosY: " + iPosY);
	
		miMedPosY = miMedPosY + miMedPosDiffY;
		Log.d(DEBUG_TAG, "R.miMedPosY: " + miMedPosY);
        
    	miMedPosLockY = 0;
    	miMedPosDiffY = 0;

    	invalidate();
	}

	/**
	 * Only types 1 to 15 have names and thresholds. A tier is announced only when the new count
	 * equals its threshold exactly, so going from 99 by 5 to 104 announces nothing for a threshold
	 * of 100. The file is rewritten on every call.
	 */
	public void IncMedal(int iMedalType, int iNum){
		
		miMedals[iMedalType] += iNum;
		Log.d(DEBUG_TAG, "iMedalType:" + iMedalType + "  Num:" + miMedals[iMedalType]);

        if(miMedalsScore[iMedalType*3+0] == miMedals[iMedalType]) {
        	mContext.ShowNewAchievements("[Bronze] " + mstrMedName[iMedalType]);
        }
        if(miMedalsScore[iMedalType*3+1] == miMedals[iMedalType]) {
        	mContext.ShowNewAchievements("[Silver] " + mstrMedName[iMedalType]);
        }
        if(miMedalsScore[iMedalType*3+2] == miMedals[iMedalType]) {
        	mContext.ShowNewAchievements("[Gold] " + mstrMedName[iMedalType]);
        }
        
    	SaveMedals();
	}
}
