package hu.jaltevex.chesssolitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChessView extends View {
	
	private static final String DEBUG_TAG = "ChessTable";
	static ChessSolitaire mContext;
	
	// Mentési fájl
	final String strFileName = "ChessSolSave.dat";
	
	Paint paint;
	FigManager	mFigManager	= new FigManager();
	
	boolean	mbGameLoaded	= false;
	
	private int		miGameLevel		= 1;		// globális, játék szintje
	private int		mMaxStepPoint	= 0;
	private int		mCurStepPoint	= 0;
		
	// Bábuk halmaza
	final int	FIG_NONE	= 0;	// ures mezo
	/**
	 * Types 1..6 also select the sprite tile and are the numbers written to the save file.
	 */
	final int	FIG_GYALOG	= 1;
	final int	FIG_FUTO	= 2;
	final int	FIG_HUSZAR	= 3;
	final int	FIG_BASTYA	= 4;
	final int	FIG_VEZER	= 5;
	final int	FIG_KIRALY	= 6;

	// Aktuális játéklogikához szükséges változók
	private int		miFigureType	= FIG_NONE;	// éppen mozgatott bábu
	/**
	 * Square of the locked figure, -1 until the first touch on the board.
	 */
	private int		miFigPosX		= -1;
	private int		miFigPosY		= -1;
	private int		miDrFigX		= 0;
	private int		miDrFigY		= 0;
	/**
	 * Drag offset in pixels, from the touch-down point to the current finger position.
	 */
	private int		miDiffX			= 0;
	private int		miDiffY			= 0;
	private boolean	mbCongrat		= false;	// teljesítette a szintet?
	private boolean	mbEndGame		= false;	// vége a játéknak?

	// Váltzók a játékszint figurabeosztásaihoz
	private final int			miMaxStage	= 100;
	/**
	 * GenOneStgFig calls allowed for one stage. Past this the placed figures are taken as stuck,
	 * and GenerateStage starts the stage again.
	 */
	private final int			miMaxGenTry	= 200;
	private int					miGenTry	= 0;
	/**
	 * Both arrays hold the 4x4 board row by row, with index row*4+col. 0 means an empty square;
	 * otherwise the value is the figure type. mStage is the saved start layout, and mCurStage is
	 * the board in play.
	 */
	private int[]				mStage		= new int[16];
	int[]						mCurStage	= new int[16];


	// A grafika szempontjából lényeges változók
	BitmapFactory.Options	options;
	
	Rect	mSrcRect;
	Rect	mDestRect;
	Rect	mSrcBRect;
	Rect	mDestBRect;
	Rect	mSrcWRect;
	Rect	mDestWRect;
	Rect	mSrcFigRect;
	Rect	mDestFigRect;

	Bitmap	mTableView;
	Bitmap	mNextButton;
	Bitmap	mResetButton;
	Bitmap	mFigures;
	Bitmap	mWoodPlank1;	// Level score area
	Bitmap	mWoodPlank2;	// End of game
	
	
	/**
	 * Standard constructor, initializaton of common Graphical variables. 
	 * @param context parent layout component
	 */
	public ChessView(Context context) {
		super(context);
		
		mContext = (ChessSolitaire) context;
		
		paint = new Paint();
		paint.setColor(Color.BLACK);
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		mSrcRect = new Rect();
		mDestRect = new Rect();
		mSrcBRect = new Rect();
		mDestBRect = new Rect();
		mSrcWRect = new Rect();
		mDestWRect = new Rect();
		mSrcFigRect = new Rect();
		mDestFigRect = new Rect();
		
		mTableView = BitmapFactory.decodeResource(getResources(), R.raw.chesstable, options);
		mSrcRect.set(0, 0, mTableView.getWidth(), mTableView.getHeight());
		mDestRect.set(mSrcRect);
				
		mNextButton = BitmapFactory.decodeResource(getResources(), R.raw.next_button, options);
		mResetButton = BitmapFactory.decodeResource(getResources(), R.raw.reset_button, options);
		// The rect measured from the next button is also used to draw the reset button.
		mSrcBRect.set(0, 0, mNextButton.getWidth(), mNextButton.getHeight());
		mDestBRect.set(mSrcBRect);
		mFigures = BitmapFactory.decodeResource(getResources(), R.raw.chessfigures, options);
		mSrcFigRect.set(0, 0, mFigures.getWidth(), mFigures.getHeight());
		mDestFigRect.set(mSrcFigRect);
		
		mWoodPlank1 = BitmapFactory.decodeResource(getResources(), R.raw.woodplank_01, options);
		mWoodPlank2 = BitmapFactory.decodeResource(getResources(), R.raw.woodplank_02, options);
		
	}
	
	
	/**
	 * Destructor, just to be sure about freeing allocated memory 
	 * @throws Throwable
	 */
	@Override
	public void finalize() throws Throwable
	{

		options = null;

		paint = null;
	
		mSrcRect = null;
		mDestRect = null;
		mSrcBRect = null;
		mDestBRect = null;
		if (mTableView != null)
			mTableView.recycle();
		mTableView = null;
		if (mNextButton != null)
			mNextButton.recycle();
		mNextButton = null;
		if (mResetButton != null)
			mResetButton.recycle();
		mResetButton = null;
		if (mWoodPlank1 != null)
			mWoodPlank1.recycle();
		mWoodPlank1 = null;
		if (mWoodPlank2 != null)
			mWoodPlank2.recycle();
		mWoodPlank2 = null;
		
		mFigManager.finalize();
		mFigManager = null;
		
		super.finalize();
		
	}

	
	/**
	 * Draw whole chess board, and other graphical symbols according to
	 * actual situation 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int iHeight = this.getHeight();
		int iWidth = this.getWidth();
		
		// Hátteret mindig le kell törölni, hogy a rajzoláskor ne legyen szemét
		// a képernyőn
		paint.setColor(Color.BLACK);
		canvas.drawRect(0.0f, 0.0f, iWidth, iHeight, paint);
		
		// Alaplap rajzolása
		mDestRect.set(0, 0, (int)(mTableView.getWidth()*mContext.mfViewRate), (int)(mTableView.getHeight()*mContext.mfViewRate));		
		Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
		Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
		canvas.drawBitmap(mTableView, mSrcRect, mDestRect, paint);
		
		double fFWidth = 85.0 * mContext.mfViewRateEV;
		double fPosX = 11.0 * mContext.mfViewRateEV;
		double fPosY = 11.0 * mContext.mfViewRateEV;
		Log.d(DEBUG_TAG, "fFWidth: " + fFWidth);
		Log.d(DEBUG_TAG, "miMaxStage: " + miMaxStage);
		Log.d(DEBUG_TAG, "miGameLevel: " + miGameLevel);
		
		// Bábuk zömének megrajzolása, a mozgatott nélkül
		for (int i=0; i<16; i++) {
			int iFigure = mCurStage[i];
			if (iFigure == FIG_NONE)
				continue;
			int iRow = i / 4;
			int iCol = i % 4;
			// The sprite sheet is a row of square tiles, one per figure type in order. Type n uses
			// x from (n-1)*h to n*h; with h = 64, a knight (3) uses 128..192.
			mSrcFigRect.left = (iFigure-1)*mSrcFigRect.height();
			mSrcFigRect.right = mSrcFigRect.height()*iFigure;
			// Each cell is 85 units and the board starts 11 units in, scaled by mfViewRateEV. At a
			// rate of 1.0, column 2, row 1 spans x 181..266 and y 96..181.
			mDestFigRect.set((int)(iCol*fFWidth+fPosX), (int)(iRow*fFWidth+fPosY) , (int)((iCol+1)*fFWidth+fPosX), (int)((iRow+1)*fFWidth+fPosY));
			if ((miFigPosX != iCol) || (miFigPosY != iRow)) {
				canvas.drawBitmap(mFigures, mSrcFigRect, mDestFigRect, paint);
			}
		}
		
		// Mozgatott bábu rajzolása
		for (int i=0; i<16; i++) {
			int iFigure = mCurStage[i];
			if (iFigure == FIG_NONE)		continue;
			int iRow = i / 4;
			int iCol = i % 4;
			if ((miFigPosX == iCol) && (miFigPosY == iRow)) {
				mSrcFigRect.left = (iFigure-1)*mSrcFigRect.height();
				mSrcFigRect.right = mSrcFigRect.height()*iFigure;
				mDestFigRect.set((int)(iCol*fFWidth+fPosX), (int)(iRow*fFWidth+fPosY) , (int)((iCol+1)*fFWidth+fPosX), (int)((iRow+1)*fFWidth+fPosY));
				// Shifted by the drag distance that MoveFigure sets.
				mDestFigRect.left = mDestFigRect.left + miDiffX;
				mDestFigRect.right = mDestFigRect.right + miDiffX;
				mDestFigRect.top = mDestFigRect.top + miDiffY;
				mDestFigRect.bottom = mDestFigRect.bottom + miDiffY;
				canvas.drawBitmap(mFigures, mSrcFigRect, mDestFigRect, paint);
			}
		}
		
		// Kövi lépés / reset gomb rajzolása, csak ha nincs vége a játéknak
		if ( ! mbEndGame ) {
			mDestBRect.set((int)(260*mContext.mfViewRateEV), (int)(370*mContext.mfViewRateEV), (int)(340*mContext.mfViewRateEV), (int)(400*mContext.mfViewRateEV));
			if (mbCongrat)
				canvas.drawBitmap(mNextButton, mSrcBRect, mDestBRect, paint);
			else
				canvas.drawBitmap(mResetButton, mSrcBRect, mDestBRect, paint);
		}
		
		// Pontszám áttekintése rajzolása, de csak ha a játékos megoldotta a szintet
		if (mbCongrat) {
			// Alap háttér
			mSrcWRect.set(0, 0, mWoodPlank1.getWidth(), mWoodPlank1.getHeight());
			mDestWRect.set((int)(30*mContext.mfViewRateEV), (int)(70*mContext.mfViewRateEV), (int)(330*mContext.mfViewRateEV), (int)(170*mContext.mfViewRateEV));
			canvas.drawBitmap(mWoodPlank1, mSrcWRect, mDestWRect, paint);
			
			// Szöveges tartalom
			paint.setColor(Color.YELLOW);
			paint.setTextAlign(Align.CENTER);
			// Text sizes follow the view width, so the text scales with the board.
			paint.setTextSize(iWidth / 15);
			
			float fX = (float)(180 * mContext.mfViewRateEV);
			float fY = (float)(105 * mContext.mfViewRateEV);
			canvas.drawText("Congratulation!", fX, fY, paint);
			fY += (float)(46 * mContext.mfViewRateEV);
			paint.setTextSize(iWidth / 20);
			String str = "Step points saved: " + mCurStepPoint;
			canvas.drawText(str, fX, fY, paint);
		}
		
		// Vége a játéknak - rajzolás
		if (mbEndGame) {
			// Alap háttér
			mSrcWRect.set(0, 0, mWoodPlank2.getWidth(), mWoodPlank2.getHeight());
			mDestWRect.set((int)(30*mContext.mfViewRateEV), (int)(70*mContext.mfViewRateEV), (int)(330*mContext.mfViewRateEV), (int)(220*mContext.mfViewRateEV));
			canvas.drawBitmap(mWoodPlank2, mSrcWRect, mDestWRect, paint);
							
			// Szöveges tartalom
			paint.setColor(Color.YELLOW);
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(iWidth / 20);
			float fX = (float)(180 * mContext.mfViewRateEV);
			float fY = (float)(100 * mContext.mfViewRateEV);
			float fYDiff = (float)(50 * mContext.mfViewRateEV);
			canvas.drawText("All stages had been completed!", fX, fY, paint);
			canvas.drawText("Start a new game and", fX, fY+fYDiff, paint);
			canvas.drawText("you will get another new stages.", fX, fY+2*fYDiff, paint);
		}
		
		// Szint, pontszám jelzésének rajzolása
		if (miGameLevel <= miMaxStage) {
			String str = "Stage: " + miGameLevel  + " / " + miMaxStage;
			paint.setTextAlign(Align.LEFT);
			int iTextSize = iWidth / 30;
			paint.setTextSize(iTextSize);
			float fX = (float)(fPosX);
			float fY = (float)(4*fFWidth + 2*fPosY);
			paint.setColor(Color.WHITE);
			canvas.drawText(str, fX, fY, paint);
		
			// 2. sor
			str = "Step points: " + mCurStepPoint + " / " + mMaxStepPoint;
			fY += iTextSize + 2;
			paint.setColor(Color.WHITE);
			canvas.drawText(str, fX, fY, paint);
		}
		
		// Logo rajzolása
		mContext.DrawLogo(canvas, iHeight);
							
	}
	
	
	/**
	 * Initialize the mCurStage array from mStage according to the actual level.
	 * On reset a new stage is generated for the level and the game is saved.
	 * @param bReset true to generate a new stage
	 */
	private void InitCurStage(boolean bReset)
	{
		Log.d(DEBUG_TAG, "miGameLevel: " + miGameLevel);
		// Above the last level, the stage of level miMaxStage is regenerated behind the end
		// screen.
		int iGLevel = miGameLevel;
        if (miGameLevel > miMaxStage) {
        	mbEndGame = true;				// vége a játéknak, sikerült minden szintet teljesíteni
        	iGLevel = miMaxStage;
        }
        else
        	mbEndGame = false;
        
   		Log.d(DEBUG_TAG, "iGLevel: " + iGLevel);
        
        // mMaxStepPoint must be zeroed first, because GenerateStage only adds to it.
        if (bReset) {
        	mMaxStepPoint = 0;
			GenerateStage(iGLevel);	
			SaveGame(false);
        }
        
		// mStage stays as the level's untouched start layout; play changes only this copy, so a
		// restart can copy it again.
		for (int i=0; i<16; i++) {
			mCurStage[i] = mStage[i];
		}
		mCurStepPoint = mMaxStepPoint;
	}
	
		
	/**
	 * Whatever happened with the last game, start a new game from first level.
	 */
	public void ResetChess() {
		// Jatek paremeterinek beallitasa
		miGameLevel = 1;		// globalis, jatek szintje
		mbEndGame = false;		// reseteles utan nem lehet, hogy vege a jateknak
		mCurStepPoint = mMaxStepPoint;
		
		Log.d(DEBUG_TAG, "Reset Game");
		
		// This save writes level 1 with the previous stage. InitCurStage(true) then generates a
		// new stage and saves again, overwriting it.
		SaveGame(false);
		InitCurStage(true);
		mbGameLoaded = true;
		Log.d(DEBUG_TAG, "GAME LOADED TRUE2");
	}
	
	
	/**
	 * Storing a very simple string(1 line) in private folder as file
	 * Game parameters:
	 * - int miGameLevel
	 * - int mMaxStepPoint
	 * - int[] mStage
	 * 
	 * If bNextLevel is true, the next level number is stored.
	 */
	public void SaveGame(boolean bNextLevel)
	{
		Log.d(DEBUG_TAG, "SaveGame -> FILE");
		// The stream is also closed when a write fails.
		try (FileOutputStream fos = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE)) {
			System.out.print("open OK\n");
			
			// Single-line format, for example "GameLevel:4#Stage:0,3,0,...,1,#mMaxStepPoint:9#".
			// String.split drops the trailing empty field after the last comma, so LoadGame reads
			// exactly 16 stage values.
			String strBody;
			// Stores the following level number without changing miGameLevel.
			if (bNextLevel)
				strBody = "GameLevel:" + (miGameLevel+1) + "#";
			else
				strBody = "GameLevel:" + miGameLevel + "#";
			strBody += "Stage:";
			for (int ip=0; ip<16; ip++) {
				strBody += mStage[ip] + ",";
			}
			strBody += "#";
			strBody += "mMaxStepPoint:" + mMaxStepPoint + "#";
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
	 * Load a saved game, started at a certain level, to continue it
	 * Load string from FILE, and set variables as miGameLevel and mStage
	 * Variables also got back their last values as in a previous game:
	 * miGameLevel, mMaxStepPoint, mStage
	 */
	public void LoadGame()
	{
		Log.d(DEBUG_TAG, "LoadGame -> FILE");
		// Set before reading, so a missing or empty file leaves level 1. Fields that a truncated
		// file does not hold keep their current values.
		miGameLevel = 1;
		try {
			// Open the saved file
			FileInputStream fis = mContext.openFileInput(strFileName);
			System.out.print("open OK\n");

			// Wrap it into a buffered reader
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			System.out.print("input stream OK\n");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			System.out.print("buffer OK\n");

			// Get only the first line of the file (do not need more)
			System.out.print("close OK\n");
			// An empty file (readLine returns null) or a malformed field throws a runtime
			// exception, caught below like a read error, so mbGameLoaded stays unset.
			String strBody = bufferedReader.readLine();
			System.out.print("readline OK\n");
			Log.d(DEBUG_TAG, "File: " + strBody);

			// Close the stream, and free memory
			fis.close();
			
			// Copy the game parameters from the loaded file
			// 1-3. lines to 1-3 array
			String strLines[]= strBody.split("#");
			
			// split the fields
			String strOneLine[] = strLines[0].split(":");
			// Fields are split on '#' and then each on ':'. They are read by position, in the
			// order SaveGame writes them.
			Log.d(DEBUG_TAG, "L1: " + strLines[0]);
			miGameLevel = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L1.val: " + miGameLevel);
			
			strOneLine = strLines[1].split(":");
			Log.d(DEBUG_TAG, "L2: " + strLines[1]);
			String stage = strOneLine[1];
			Log.d(DEBUG_TAG, "L2.val: " + stage);
			String strStage[] = stage.split(",");
			for (int ip=0; ip<16; ip++) {
				mStage[ip] = Integer.parseInt(strStage[ip]);
			}

			strOneLine = strLines[2].split(":");
			Log.d(DEBUG_TAG, "L3: " + strLines[2]);
			mMaxStepPoint = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L3.val: " + mMaxStepPoint);
			
			// mbGameLoaded is set only after all three fields have parsed.
			mbGameLoaded = true;
			Log.d(DEBUG_TAG, "GAME LOADED TRUE1");
			
		} catch (IOException | RuntimeException e) {
			System.out.print("Read Exception\n");
		}
		
		// Also runs after a failed read, so the board shows whatever mStage holds at that point.
		InitCurStage(false);
	}
	
	
	/**
	 * Lock a figure at the pos coordinates of the player's finger 
	 * @param ev also it is given back from layout
	 */
	public void LockFigure(MotionEvent ev)
	{
       	Log.d(DEBUG_TAG, "L.mbCongrat: " + mbCongrat);
		// While the congratulation panel is shown, any touch advances the level. Past the last
		// level, MedalEndGame runs and miGameLevel becomes miMaxStage+1, which InitCurStage turns
		// into mbEndGame.
		if (mbCongrat) {
	       	// Ha éppen gratuláció jelenik meg, akkor nem érdekel a koordináta -
			// Level++, inicializálás új szintre
			mbCongrat = false;
			miFigureType = FIG_NONE;
			
			if (miGameLevel < miMaxStage)
				miGameLevel++;
			else {
				// vége a játéknak
				mContext.MedalEndGame();
 				mbEndGame = true;
 				miGameLevel++;
			}
	        InitCurStage(true);
	        invalidate();
		} else if (! mbEndGame) {
        	int pointerCount = ev.getPointerCount();
        	int iPosX = 0, iPosY = 0;
			
        	if (pointerCount != 0) {
        		// Only the last pointer's coordinates survive this loop.
        		for (int p = 0; p < pointerCount; p++) {
        			iPosX = (int) ev.getX(p);
        			iPosY = (int) ev.getY(p);
        		}

        		Log.d(DEBUG_TAG, "L.iPosX: " + iPosX);
        		Log.d(DEBUG_TAG, "L.iPosY: " + iPosY);
        		
				// The raw touch-down pixel is kept as the drag origin; MoveFigure offsets the
				// figure by its distance from this point.
				miDrFigX = iPosX;
        		miDrFigY = iPosY;

				double fFWidth = 85 * mContext.mfViewRateEV;
				double fPosX = 11 * mContext.mfViewRateEV;
				double fPosY = 11 * mContext.mfViewRateEV;
				// This is the inverse of the cell geometry in onDraw. At a rate of 1.0, x = 200
				// gives (200-11)/85 = 2.2, which is column 2. The cast truncates toward zero, so a
				// touch inside the 11-unit margin (x = 5 gives -0.07) also maps to column 0.
				iPosX = (int)((iPosX - fPosX) / fFWidth);
				iPosY = (int)((iPosY - fPosY) / fFWidth);
        		
				// Row 4 is the band below the board. Its columns 2 and 3 cover the button drawn at
				// 260..340 by 370..400.
				if (iPosY >= 4) {
					// A tábla alatti reset gomb területe
					if ((iPosX == 2 || iPosX == 3) && iPosY == 4) {
						// reseteljük aktuális játékot, adjuk vissza a szintleírást
		        		InitCurStage(false);
		        		miFigureType = FIG_NONE;
		        		invalidate();
					}
				}
				else if ((iPosY < 4) && (iPosY >= 0)) {
					if ((iPosX < 4) && (iPosX >= 0)) {
						Log.d(DEBUG_TAG, "L.iPosX: " + iPosX);
						Log.d(DEBUG_TAG, "L.iPosY: " + iPosY);
		        		
						miFigPosX = iPosX;	// ez a koordináta adja meg, hogy melyik sorban/oszlopban áll a bábu
        				miFigPosY = iPosY;	// (összesen 4*4 mezőt tartalmaz a pálya)
	        			// Touching an empty square leaves miFigureType unchanged.
	        			if (mCurStage[miFigPosY*4 + miFigPosX] != FIG_NONE) {
			        		miFigureType = mCurStage[miFigPosY*4 + miFigPosX];
	        			}
		    					        		
		        		Log.d(DEBUG_TAG, "L.miFigureType: " + miFigureType);
			        	return;
        			}
        			else {
		        		miFigureType = FIG_NONE;
		        		miDiffX = 0;
		        		miDiffY = 0;
		        		invalidate();
		        		return;
        			}
				}
				else {
	        		miFigureType = FIG_NONE;
	        		miDiffX = 0;
	        		miDiffY = 0;
	        		invalidate();
	        		return;
				}
        		
        	}
        }		
	}
	
	
	/**
	 * Move the actually locked figure.
	 * 
	 * @param ev
	 */
	public void MoveFigure(MotionEvent ev)
	{
		if (miFigureType != FIG_NONE) {
        	int pointerCount = ev.getPointerCount();
        	int iPosX = 0, iPosY = 0;
			
        	if (pointerCount != 0) {
        		for (int p = 0; p < pointerCount; p++) {
        			iPosX = (int) ev.getX(p);
        			iPosY = (int) ev.getY(p);
        		}

        		Log.d(DEBUG_TAG, "M.iPosX: " + iPosX);
        		Log.d(DEBUG_TAG, "M.iPosY: " + iPosY);
        		
				miDiffX = iPosX - miDrFigX;
				miDiffY = iPosY - miDrFigY;
				invalidate();
			}
		}
	}


	/**
	 * Release an earlier locked figure for moving. 
	 * 
	 * @param ev
	 */
	public void ReleaseFigure(MotionEvent ev)
	{
		if (miFigureType != FIG_NONE) {
        	int pointerCount = ev.getPointerCount();
        	int iPosX = 0, iPosY = 0;
			
        	if (pointerCount != 0) {
        		for (int p = 0; p < pointerCount; p++) {
        			iPosX = (int) ev.getX(p);
        			iPosY = (int) ev.getY(p);
        		}

        		Log.d(DEBUG_TAG, "R.iPosX: " + iPosX);
        		Log.d(DEBUG_TAG, "R.iPosY: " + iPosY);
        		
				double fFWidth = 85 * mContext.mfViewRateEV;
				double fPosX = 11 * mContext.mfViewRateEV;
				double fPosY = 11 * mContext.mfViewRateEV;
				iPosX = (int)((iPosX - fPosX) / fFWidth);
				iPosY = (int)((iPosY - fPosY) / fFWidth);
				
				
	        	// Meglátom, hogy abban a mezőben aktuálisan mi áll
				Log.d(DEBUG_TAG, "R.iPosX: " + iPosX);
				Log.d(DEBUG_TAG, "R.iPosY: " + iPosY);
				if ((iPosY < 4) && (iPosY >= 0)) {
					if ((iPosX < 4) && (iPosX >= 0)) {
						boolean bValid = GoodStep(iPosX, iPosY);
						boolean bChessValid = GoodChessStep(iPosX, iPosY);
						// A drop back on the start square is no move, so it snaps back too.
						if (bValid && bChessValid && ((iPosY != miFigPosY) || (iPosX != miFigPosX))) {
							// A move is applied only if the pattern check, the path check and the
							// cost check against the remaining points all pass. Otherwise the drag
							// is cancelled and the figure snaps back.
							int iFigStepCost = mFigManager.GetStepCosts(miFigureType);
							if (iFigStepCost > mCurStepPoint) {
						        miFigureType = FIG_NONE;
					    		miDiffX = 0;
					    		miDiffY = 0;
								invalidate();
								mContext.ShowText("No more step points!\nTry again.");
								return;
							}
							
							Log.d(DEBUG_TAG, "iFigStepCost: " + iFigStepCost);
							
							// Lehet tenni bábut a pontra!!!
							if (mCurStage[iPosY*4 + iPosX] != FIG_NONE) {
								mContext.MedalFigStep(mCurStage[iPosY*4 + iPosX], miFigureType);
								mCurStage[miFigPosY*4 + miFigPosX] = FIG_NONE;
								mCurStage[iPosY*4 + iPosX] = miFigureType;
								mCurStepPoint -= iFigStepCost;
							}
							
							// Végigmegyek a pályán, hogy hány darab bábu áll azon,
							// vége a jpátéknak?
							CheckFigNum();
							
        				    miFigureType = FIG_NONE;
				    		miDiffX = 0;
				    		miDiffY = 0;
							invalidate();
							return;
						}
						else {
					        miFigureType = FIG_NONE;
				    		miDiffX = 0;
				    		miDiffY = 0;
							invalidate();
							return;
						}
					}
					else {
				        miFigureType = FIG_NONE;
			    		miDiffX = 0;
			    		miDiffY = 0;
						invalidate();
						return;
					}
				}
				else {
			        miFigureType = FIG_NONE;
		    		miDiffX = 0;
		    		miDiffY = 0;
					invalidate();
					return;
				}
        	}
        }		
					
	}
	
	
	/**
	 * Check count of put figures, if it is only one left, so can start the next stage.
	 */
	public void CheckFigNum()
	{
		// One or zero figures left ends the stage, and the remaining points are reported through
		// MedalSavePoints.
		int iFigNum = 0;
		for (int i=0; i<16; i++) {
			if (mCurStage[i] != FIG_NONE)
				iFigNum++;
		}

		mbCongrat = false;
		if (iFigNum <= 1) {
			mbCongrat = true;
			mContext.MedalSavePoints(mCurStepPoint);
		}
       	Log.d(DEBUG_TAG, "Chk.mbCongrat: " + mbCongrat);
	}


	/**
	 * Check the new move destination of the locked figure on ruled pos.
	 * 
	 * @param iPosX
	 * @param iPosY
	 * @return true if it is permitted to jump this way, false otherwise
	 */
	public boolean GoodStep(int iPosX, int iPosY)
	{
		// Compares the locked square (miFigPosX, miFigPosY) with the target. Unknown types are
		// rejected. A pawn may only move diagonally one row up, toward row 0.
		boolean bResult = true;

		// Ismeretlen bábutípus nem léphet
		if (miFigureType < FIG_GYALOG || miFigureType > FIG_KIRALY)
			bResult = false;

		// Figure type alapján a helyes ugrás meghatározása
		if (miFigureType == FIG_GYALOG)
			if (!((miFigPosX == iPosX-1) || (miFigPosX == iPosX+1)) || (miFigPosY != iPosY+1))
				bResult = false;
		if (miFigureType == FIG_FUTO) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
			if (iDX != iDY)
				bResult = false;
		}
		if (miFigureType == FIG_HUSZAR) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
			if ( ! ((iDX == 1 && iDY == 2) || (iDX == 2 && iDY == 1)) )
				bResult = false;
		}
		if (miFigureType == FIG_BASTYA) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
			if (! (iDX == 0 || iDY == 0) )
				bResult = false;
		}
		if (miFigureType == FIG_VEZER) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
			if (! (iDX == iDY || iDX == 0 || iDY == 0) )
				bResult = false;
		}
		if (miFigureType == FIG_KIRALY) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
			if (iDX>1 || iDY>1)
				bResult = false;
		}

		return (bResult);
	}
	
	
	/**
	 * This method defines whether or not have any figure to be jumped over.
	 * It is sight of a chess piece, not a physical jump.
	 * 
	 * 
	 * @param iPosX target X position of the locked figure
	 * @param iPosY target Y position of the locked figure
	 * @return true if no figure stands in the way, false otherwise
	 */
	public boolean GoodChessStep(int iPosX, int iPosY)
	{
		// On a 4x4 board a straight or diagonal move spans at most 3 squares, so at most two
		// squares lie in between. The first is checked, then the second unless it is the target.
		// For example, (0,0) to (3,3) checks (1,1) and (2,2), while (0,0) to (2,0) checks only
		// (1,0).
		boolean bResult = true;
		
		// Ez NEM FIZIKAI JUMPOT jelent, hanem a bábu ugrándózás helytállóságát.
		// Gyalog, huszár és király esetén nincs mit ellenőrizni.
		if (! ( (miFigureType == FIG_GYALOG) || (miFigureType == FIG_HUSZAR) || (miFigureType == FIG_KIRALY)) ) {
			int iDX = Math.abs(miFigPosX - iPosX);
			int iDY = Math.abs(miFigPosY - iPosY);
	        Log.d(DEBUG_TAG, "Chk.DX: " + iDX);
	        Log.d(DEBUG_TAG, "Chk.DY: " + iDY);
			// A one-square move has nothing in between to block it.
			if (iDX > 1 || iDY > 1) {
				// lépésirány meghatározása
				int iX = miFigPosX;
				int iY = miFigPosY;
				int iStepX, iStepY;
				if (miFigPosX > iPosX)
					iStepX = -1;
				else if (miFigPosX == iPosX)
					iStepX = 0;
				else 
					iStepX = 1;
				if (miFigPosY > iPosY)
					iStepY = -1;
				else if (miFigPosY == iPosY)
					iStepY = 0;
				else 
					iStepY = 1;
		        Log.d(DEBUG_TAG, "Chk.S0.X: " + iX);
		        Log.d(DEBUG_TAG, "Chk.S0.Y: " + iY);
				iX += iStepX;
				iY += iStepY;
		        Log.d(DEBUG_TAG, "Chk.S1.X: " + iX);
		        Log.d(DEBUG_TAG, "Chk.S1.Y: " + iY);
				if ((mCurStage[iY*4 + iX] != FIG_NONE)) {
					bResult = false;
				}
				else {
					iX += iStepX;
					iY += iStepY;
					if (iX != iPosX || iY != iPosY) {
				        Log.d(DEBUG_TAG, "Chk.S2.X: " + iX);
				        Log.d(DEBUG_TAG, "Chk.S2.Y: " + iY);
						// A second square outside the board counts as blocked.
						if (iX < 4 && iX >= 0) {
							if (iY < 4 && iY >= 0) {
								if ((mCurStage[iY*4 + iX] != FIG_NONE))
									bResult = false;
							}
							else
								bResult = false;
						}
						else
								bResult = false;
					}
				}
			}
		}
		return (bResult);
	}

	
	/**
	 * Default generating one complete stage into the variable array mStage.
	 * This fill up the level and sum up the total step cost of an entire stage,
	 * by putting units randomly, then step them accordingly chessman rules.
	 * 
	 * @param iLevel global level value
	 */
	private void GenerateStage(int iLevel)
	{
		int iFigNum, iFigTypeLevel, iLevDifficulty;
		
		// Levels 1..9 give 0, and level 100 gives 10, which falls into the last branch. The figure
		// count grows from 4 to 8.
		iLevDifficulty = iLevel / 10;		// 0-10
		if (iLevDifficulty == 0) {
			iFigNum = 4;
			iFigTypeLevel = 4;
		} else if (iLevDifficulty == 1) {
			iFigNum = 4;
			iFigTypeLevel = 4;
		} else if (iLevDifficulty == 2) {
			iFigNum = 5;
			iFigTypeLevel = 4;
		} else if (iLevDifficulty == 3) {
			iFigNum = 5;
			iFigTypeLevel = 4;
		} else if (iLevDifficulty == 4) {
			iFigNum = 6;
			iFigTypeLevel = 4;
		} else if (iLevDifficulty == 5) {
			iFigNum = 6;
			iFigTypeLevel = 5;
		} else if (iLevDifficulty == 6) {
			iFigNum = 7;
			iFigTypeLevel = 5;
		} else if (iLevDifficulty == 7) {
			iFigNum = 7;
			iFigTypeLevel = 6;
		} else if (iLevDifficulty == 8) {
			iFigNum = 7;
			iFigTypeLevel = 6;
		} else {
			iFigNum = 8;
			iFigTypeLevel = 6;
		}
		
		// A szint alapján a kezdőértékek beállítása a figuramanager által
		mFigManager.InitLevel(iLevDifficulty);
		
		// A térkép nullázása, üres táblával indulunk
		for (int i = 0; i < 16; i++) {
			mStage[i] = FIG_NONE;
		}
		
		// Bábuk kezdőpozíciójának beállítása
		miGenTry = 0;
		GenOneStgFig(iFigNum, iFigTypeLevel);
		if (miGenTry > miMaxGenTry) {
			// The placed figures got stuck: the points of their pushes are dropped with them.
			mMaxStepPoint = 0;
			GenerateStage(iLevel);
			return;
		}
		
		// Térkép verbális kiíratása
		String strLine = "";
		for (int i = 0; i < 16; i++) {
			strLine += mStage[i] + ",";
			if (i == 3 || i == 7 || i == 11) {
				Log.d(DEBUG_TAG, "Stage: " + strLine);
				strLine = "";
			}
		}
	}


	/**
	 * Rekurzív metódus, bábuk pozícióinak egyesével történő beállítása, majd
	 * szabályosan történő lépésként a pályára rakása véletlenszerűen, megkötöttük azonban
	 * azt, hogy hol állhatnak szabadon a bábuk induláskor.
	 * 
	 * @param iFigNum Hátralevő bábuk száma
	 * @param iFigTLevel Figura szintjével mehet ez nem lehet nagyobb
	 */
	private void GenOneStgFig(int iFigNum, int iFigTLevel)
	{
		// Builds a level backwards from its solved position. The first figure goes on an empty
		// board. Each further figure takes the square of an existing figure, which is first pushed
		// one legal step to an empty square. Played forward, every push becomes a capture, so a
		// generated stage can always be reduced to one figure.
		int iPrevFigType, iPlacePos, iCntFPos, iNewFig, iReplacePos, iLiveFigNum;
		
		String strL = "";
		Log.d(DEBUG_TAG, "G.iFigNum: " + iFigNum);
		for (int ii=0; ii<16; ii++)
			strL += mStage[ii] + ",";
		Log.d(DEBUG_TAG, "G.strL: " + strL);
		
		// A failed push retries with the same count; if the figures are stuck, no retry can
		// succeed, so the calls stop at miMaxGenTry and GenerateStage starts over.
		if (++miGenTry > miMaxGenTry)
			return;
		if (iFigNum > 0) {

			iNewFig = mFigManager.GetNextFig();
			Log.d(DEBUG_TAG, "G.iNewFig: " + iNewFig);

			// Megvizsgálom, hogy hány bábu áll eddig a pályán
			iLiveFigNum = 0;
			for (int i = 0; i < 4 * 4; i++) {
				if (mStage[i] > FIG_NONE)
					iLiveFigNum++;
			}

			// 1. bábu: bárhová lehelyezem, csak gyalog nem kerülhet az utolsó sorba
			Log.d(DEBUG_TAG, "G.iLiveFigNum: " + iLiveFigNum);
			if (iLiveFigNum <= 0) {
				// Új bábu érkezésének kezdőpozícionálása
				int iPosX = (int) (Math.random()*16);
				// A pawn placed first on the bottom row (indices 12..15) could never be pushed,
				// because StepGyalog only moves it down. The position is drawn again instead.
				if (iNewFig == FIG_GYALOG && iPosX >= 3*4) {
					GenOneStgFig(iFigNum, iFigTLevel);
					return;
				}
				mStage[iPosX] = iNewFig;
				GenOneStgFig(iFigNum-1, iFigTLevel);
				return;
			}
			else {
				// Véletlenszerűen kiválasztok egy meglévő bábut, azt elléptetem,
				// és a helyére kerül az új bábu
				iPlacePos = (int) (Math.random()*iLiveFigNum);
				Log.d(DEBUG_TAG, "G.iPlacePos: " + iPlacePos);
				iCntFPos = 0;
				iReplacePos = -1;
				iPrevFigType = FIG_NONE;
				for (int i = 0; i < 4 * 4; i++) {
					if (mStage[i] > FIG_NONE) {
						if (iCntFPos == iPlacePos) {
							iReplacePos = i;
							iPrevFigType = mStage[i];
						}
						iCntFPos++;
					}
				}
				Log.d(DEBUG_TAG, "G.iReplacePos: " + iReplacePos);
				Log.d(DEBUG_TAG, "G.iPrevFigType: " + iPrevFigType);

				if (iPrevFigType == FIG_GYALOG) {
					if (StepGyalog(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						// On a failed push the drawn figure is handed back through SetBackFig, and
						// the same count is retried, up to miMaxGenTry calls. A failure never lowers
						// the number of figures still to place.
						mFigManager.SetBackFig(iNewFig);	// nem volt értelme előszedni...
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;
				} else if (iPrevFigType == FIG_FUTO) {
					if (StepFuto(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						mFigManager.SetBackFig(iNewFig);	// nem volt értelme előszedni...
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;
				} else if (iPrevFigType == FIG_HUSZAR) {
					if (StepHuszar(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						mFigManager.SetBackFig(iNewFig);
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;
				} else if (iPrevFigType == FIG_BASTYA) {
					if (StepBastya(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						mFigManager.SetBackFig(iNewFig);	// nem volt értelme előszedni...
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;
				} else if (iPrevFigType == FIG_VEZER) {
					if (StepVezer(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						mFigManager.SetBackFig(iNewFig);	// nem volt értelme előszedni...
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;
				} else if (iPrevFigType == FIG_KIRALY) {
					if (StepKiraly(iReplacePos, iNewFig))
						GenOneStgFig(iFigNum-1, iFigTLevel);
					else {
						mFigManager.SetBackFig(iNewFig);	// nem volt értelme előszedni...
						GenOneStgFig(iFigNum, iFigTLevel);
					}
					return;

				}
			}
		}
	}
	
	
	/**
	 * Gyalog esetén megvizsgálja a 2 alsó irányba léphetősséget, hogy léphet-e azon?
	 * 
	 * @param iPos Régi mező pozíciója
	 * @param iNewFig újonnan jött bábu típusa
	 * @return true ha le bírt tenni gyalogot, egyébként false
	 */
	private boolean StepGyalog(int iPos, int iNewFig)
	{
		boolean bResult = false;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// This is the reverse of play. GoodStep lets a pawn capture only one row up, so generation
		// moves it one row down.
		iR++;	// Gyalog sosem ugrik hátra..
		if (iR < 4) {
			int iIrany = (int)(Math.random() * 2);
			if (iIrany <= 0) {
				// At the edge the column bounces instead of leaving the board: column 3 going
				// right becomes 2, and column 0 going left becomes 1.
				iC++;
				if (iC >= 4) iC -= 2;
			} else {
				iC--;
				if (iC < 0) iC += 2;
			}
			if (iC >= 0 && iC < 4 && mStage[iR*4 + iC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				// Each reverse step adds the moved figure's cost to mMaxStepPoint, and the same
				// happens in every Step method. The player therefore starts with exactly the
				// points that replaying the generated captures would spend; ReleaseFigure charges
				// the capturing figure's cost in the same way.
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iR*4 + iC] = iTmpFig;
				bResult = true;
			}
		}
		
		return ( bResult );
	}
	
	
	/**
	 * A futót átlósan elmozgatja, a helyére az új bábut teszi
	 * 
	 * @param iPos regi pozicio
	 * @param iNewFig Jött bábu típusa
	 * @return true ha el bírta léptetni a futót, egyébként false
	 */
	private boolean StepFuto(int iPos, int iNewFig)
	{
		boolean bResult = true;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// menjünk irány érzékeltetés is, hogy valamilyen legyen, biztosan
		int iIrany = (int) (Math.random() * 4);
		int iRange = (int) (Math.random() * 4);	// ha nulla, akkor csak egy mezőt lép, egyébként kettőt
		int iProbaNum = 10;
		while (true) {
			Log.d(DEBUG_TAG, "Fu.iIrany: " + iIrany);
			int iNR = -1;
			int iNC = -1;
			// A two-square diagonal (directions 4..7) is tried when iRange > 0, which is three
			// times in four, and at least 4 tries remain. That covers the first 7 of 10 tries; the
			// last 3 use one-square moves only. iIrany is redrawn every pass, so the +4 applies to
			// a fresh value.
			if (iRange > 0 && iProbaNum >= 4) {
				iIrany += 4;
			}
			if (iIrany == 0) {
				iNR = iR - 1;
				iNC = iC - 1;
			} else if (iIrany == 1) {
				iNR = iR + 1;
				iNC = iC - 1;
			} else if (iIrany == 2) {
				iNR = iR + 1;
				iNC = iC + 1;
			} else if (iIrany == 3) {
				iNR = iR - 1;
				iNC = iC + 1;
			} else if (iIrany == 4) {
				// The guards keep the middle square's index inside the array, and the middle
				// square must be empty. A target that is still off the board keeps the -1 or
				// out-of-range value and is rejected by the common check below.
				if (iR >= 1 && iC >= 1 && mStage[((iR - 1) * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC - 2;
				}
			} else if (iIrany == 5) {
				if (iR <=2 && iC >= 1 && mStage[((iR + 1) * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC - 2;
				}
			} else if (iIrany == 6) {
				if (iR <=2 && iC <= 2 && mStage[((iR + 1) * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC + 2;
				}
			} else if (iIrany == 7) {
				if (iR >= 1 && iC <= 2 && mStage[((iR - 1) * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC + 2;
				}
			}
			Log.d(DEBUG_TAG, "Fu.pos: " + iNR + "," + iNC);

			iIrany = (int) (Math.random() * 4);
			iRange = (int) (Math.random() * 4);

			// A push happens only onto an empty square on the board. After 10 misses the method
			// returns false, and mStage and mMaxStepPoint are left untouched.
			if (iNC >= 0 && iNC < 4 && iNR >= 0 && iNR < 4 && mStage[iNR*4 + iNC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iNR*4 + iNC] = iTmpFig;
				break;
			}
			if (--iProbaNum <= 0) {
				bResult = false;
				break;
			}
			
		}
		
		return ( bResult );
	}

	
	/**
	 * A huszárt elugratja, a helyére az új bábut teszi
	 * 
	 * @param iPos regi pozicio
	 * @param iNewFig Jött bábu típusa
	 * @return true ha el bírta léptetni a lovat, egyébként false
	 */
	private boolean StepHuszar(int iPos, int iNewFig)
	{
		boolean bResult = true;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// menjünk irány érzékeltetés is, hogy valamilyen legyen, biztosan
		int iIrany = (int) (Math.random() * 8);
		int iProbaNum = 9;
		while (true) {
			Log.d(DEBUG_TAG, "Hu.iIrany: " + iIrany);
			int iNR;
			int iNC;
			if (iIrany == 0) {
				iNR = iR - 1;
				iNC = iC - 2;
			} else if (iIrany == 1) {
				iNR = iR + 1;
				iNC = iC - 2;
			} else if (iIrany == 2) {
				iNR = iR + 1;
				iNC = iC + 2;
			} else if (iIrany == 3) {
				iNR = iR - 1;
				iNC = iC + 2;
			} else if (iIrany == 4) {
				iNR = iR - 2;
				iNC = iC - 1;
			} else if (iIrany == 5) {
				iNR = iR + 2;
				iNC = iC - 1;
			} else if (iIrany == 6) {
				iNR = iR + 2;
				iNC = iC + 1;
			} else {
				iNR = iR - 2;
				iNC = iC + 1;
			}
			Log.d(DEBUG_TAG, "Hu.pos: " + iNR + "," + iNC);

			// Stepping the direction by one from a random start makes the nine tries cover all
			// eight knight jumps, with the ninth repeating the first.
			iIrany = (iIrany+1) % 8;	// ez az újraíterálás miatt kell, ha nem találta a nemfoglalt új pozíciót
			if (iNC >= 0 && iNC < 4 && iNR >= 0 && iNR < 4 && mStage[iNR*4 + iNC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iNR*4 + iNC] = iTmpFig;
				break;
			}
			if (--iProbaNum <= 0) {
				bResult = false;
				break;
			}
			
		}
		
		return ( bResult );
	}


	/**
	 * A bástyát egyenesen elmozgatja, a helyére az új bábut teszi
	 * 
	 * @param iPos regi pozicio
	 * @param iNewFig Jött bábu típusa
	 * @return true ha el bírta léptetni a bástyát, egyébként false
	 */
	private boolean StepBastya(int iPos, int iNewFig)
	{
		boolean bResult = true;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// menjünk irány érzékeltetés is, hogy valamilyen legyen, biztosan
		int iIrany = (int) (Math.random() * 4);
		int iRange = (int) (Math.random() * 4);	// ha nulla, akkor csak egy mezőt lép, egyébként kettőt
		int iProbaNum = 10;
		while (true) {
			Log.d(DEBUG_TAG, "Ba.iIrany: " + iIrany);
			int iNR = -1;
			int iNC = -1;
			if (iRange > 0 && iProbaNum >= 4) {
				iIrany += 4;
			}
			if (iIrany == 0) {
				iNR = iR - 1;
				iNC = iC;
			} else if (iIrany == 1) {
				iNR = iR + 1;
				iNC = iC;
			} else if (iIrany == 2) {
				iNR = iR;
				iNC = iC - 1;
			} else if (iIrany == 3) {
				iNR = iR;
				iNC = iC + 1;
			} else if (iIrany == 4) {
				if (iR >= 1 && mStage[((iR - 1) * 4) + (iC)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC;
				}
			} else if (iIrany == 5) {
				if (iR <= 2 && mStage[((iR + 1) * 4) + (iC)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC;
				}
			} else if (iIrany == 6) {
				if (iC >= 1 && mStage[(iR * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR;
					iNC = iC - 2;
				}
			} else if (iIrany == 7) {
				if (iC <= 2 && mStage[(iR * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR;
					iNC = iC + 2;
				}
			}
			Log.d(DEBUG_TAG, "Ba.pos: " + iNR + "," + iNC);

			iIrany = (int) (Math.random() * 4);
			iRange = (int) (Math.random() * 4);

			if (iNC >= 0 && iNC < 4 && iNR >= 0 && iNR < 4 && mStage[iNR*4 + iNC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iNR*4 + iNC] = iTmpFig;
				break;
			}
			if (--iProbaNum <= 0) {
				bResult = false;
				break;
			}
			
		}
		
		return ( bResult );
	}


	/**
	 * A vezért elmozgatja, a helyére az új bábut teszi
	 * 
	 * @param iPos regi pozicio
	 * @param iNewFig Jött bábu típusa
	 * @return true ha el bírta léptetni a vezért, egyébként false
	 */
	private boolean StepVezer(int iPos, int iNewFig)
	{
		boolean bResult = true;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// menjünk irány érzékeltetés is, hogy valamilyen legyen, biztosan
		int iIrany = (int) (Math.random() * 8);
		int iRange = (int) (Math.random() * 4);	// ha nulla, akkor csak egy mezőt lép, egyébként kettőt
		int iProbaNum = 16;
		while (true) {
			int iNR = -1;
			int iNC = -1;
			// For the queen, two-square moves (8..15) are possible while at least 5 tries remain,
			// which is up to 12 of 16 tries. The last 4 tries use one-square moves only.
			if (iRange > 0 && iProbaNum >= 5) {
				iIrany += 8;
			}
			if (iIrany == 0) {
				iNR = iR - 1;
				iNC = iC - 1;
			} else if (iIrany == 1) {
				iNR = iR - 1;
				iNC = iC + 0;
			} else if (iIrany == 2) {
				iNR = iR - 1;
				iNC = iC + 1;
			} else if (iIrany == 3) {
				iNR = iR + 0;
				iNC = iC + 1;
			} else if (iIrany == 4) {
				iNR = iR + 1;
				iNC = iC + 1;
			} else if (iIrany == 5) {
				iNR = iR + 1;
				iNC = iC + 0;
			} else if (iIrany == 6) {
				iNR = iR + 1;
				iNC = iC - 1;
			} else if (iIrany == 7) {
				iNR = iR + 0;
				iNC = iC - 1;
			} else if (iIrany == 8) {
				if (iR >= 1 && iC >= 1 && mStage[((iR - 1) * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC - 2;
				}
			} else if (iIrany == 9) {
				if (iR >= 1 && iC >= 0 && mStage[((iR - 1) * 4) + (iC + 0)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC + 0;
				}
			} else if (iIrany == 10) {
				if (iR >= 1 && iC <= 2 && mStage[((iR - 1) * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR - 2;
					iNC = iC + 2;
				}
			} else if (iIrany == 11) {
				if (iR >= 0 && iC <= 2 && mStage[((iR + 0) * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR + 0;
					iNC = iC + 2;
				}
			} else if (iIrany == 12) {
				if (iR <= 2 && iC <= 2 && mStage[((iR + 1) * 4) + (iC + 1)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC + 2;
				}
			} else if (iIrany == 13) {
				if (iR <= 2 && iC <= 3 && mStage[((iR + 1) * 4) + (iC + 0)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC + 0;
				}
			} else if (iIrany == 14) {
				if (iR <= 2 && iC >= 1 && mStage[((iR + 1) * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR + 2;
					iNC = iC - 2;
				}
			} else if (iIrany == 15) {
				if (iR <= 3 && iC >= 1 && mStage[((iR + 0) * 4) + (iC - 1)] == FIG_NONE) {
					iNR = iR + 0;
					iNC = iC - 2;
				}
			}

			iIrany = (int) (Math.random() * 8);
			iRange = (int) (Math.random() * 4);

			if (iNC >= 0 && iNC < 4 && iNR >= 0 && iNR < 4 && mStage[iNR*4 + iNC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iNR*4 + iNC] = iTmpFig;
				break;
			}
			if (--iProbaNum <= 0) {
				bResult = false;
				break;
			}
			
		}
		
		return ( bResult );
	}

	
	/**
	 * A királyt egy mezőt lépteti, a helyére az új bábut teszi
	 * 
	 * @param iPos regi pozicio
	 * @param iNewFig Jött bábu típusa
	 * @return true ha el bírta léptetni a királyt, egyébként false
	 */
	private boolean StepKiraly(int iPos, int iNewFig)
	{
		boolean bResult = true;

		int iR = iPos / 4;
		int iC = iPos % 4;
		
		// menjünk irány érzékeltetés is, hogy valamilyen legyen, biztosan
		int iIrany = (int) (Math.random() * 8);
		int iProbaNum = 9;
		while (true) {
			int iNR;
			int iNC;
			if (iIrany == 0) {
				iNR = iR - 1;
				iNC = iC - 1;
			} else if (iIrany == 1) {
				iNR = iR - 1;
				iNC = iC + 0;
			} else if (iIrany == 2) {
				iNR = iR - 1;
				iNC = iC + 1;
			} else if (iIrany == 3) {
				iNR = iR + 0;
				iNC = iC + 1;
			} else if (iIrany == 4) {
				iNR = iR + 1;
				iNC = iC + 1;
			} else if (iIrany == 5) {
				iNR = iR + 1;
				iNC = iC + 0;
			} else if (iIrany == 6) {
				iNR = iR + 1;
				iNC = iC - 1;
			} else {
				iNR = iR + 0;
				iNC = iC - 1;
			}

			// Same rotation as the knight, so all eight neighbouring squares are tried.
			iIrany = (iIrany+1) % 8;	// ez az újraíterálás miatt kell, ha nem találta a nemfoglalt új pozíciót
			if (iNC >= 0 && iNC < 4 && iNR >= 0 && iNR < 4 && mStage[iNR*4 + iNC] == FIG_NONE) {
				int	iTmpFig = mStage[iPos];
				mStage[iPos] = iNewFig;
				mMaxStepPoint += mFigManager.GetStepCosts(iTmpFig);
				mStage[iNR*4 + iNC] = iTmpFig;
				break;
			}
			if (--iProbaNum <= 0) {
				bResult = false;
				break;
			}
			
		}
		
		return ( bResult );
	}

		
}
