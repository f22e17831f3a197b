/*
 * Hosts a single activity that swaps among four full-screen views (main menu, game board, info
 * page, medals) by calling setContentView and recording which one is shown in iViewVisible.
 * Touches that reach the activity are routed by that field to the visible view's lock, move,
 * release or tap handlers. The Back key walks back to the main view, or finishes the activity when
 * pressed twice within five seconds there. The views read the scale factors mfViewRate and
 * mfViewRateEV that CalcNewRate sets, and game events flow back through the Medal methods into
 * MedalsView counters.
 */
package hu.jaltevex.chesssolitaire;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.MotionEventCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Date;

public class ChessSolitaire extends Activity {
    private static final String DEBUG_TAG = "ChessSolitaire";
    ChessView mChessView;
    InfoView mInfoView;
    MainView mMainView;
    MedalsView mMedalsView;
    /**
     * View identifiers stored in iViewVisible; VIEW_NONE holds only until onCreate shows the main
     * view.
     */
    final int VIEW_NONE = 0;
    final int VIEW_MAIN = 1;
    final int VIEW_CHESS = 2;
    final int VIEW_INFO = 3;
    final int VIEW_MEDALS = 4;
    Paint paint = new Paint();
    private int iViewVisible = VIEW_NONE;
    /**
     * Time of the previous Back press on the main view, in milliseconds; starting at 0 makes the
     * first press fall outside the five-second window.
     */
    private long dtTimePrev = 0;
    /**
     * Bitmap-to-screen scale, equal to Width / BmpWidth after CalcNewRate; MainView also treats
     * the value 1 as meaning the rate is not computed yet.
     */
    double mfViewRate = 1;
    /**
     * Screen width divided by 360, used to scale touch bands laid out for a screen 360 units wide.
     */
    double mfViewRateEV = 1;
    int miTextSize = 10;
    String mLastPlayDate = "";
    String mCurDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	//creating the Main screen
    	mMainView = new MainView(this);
    	//creating the Game screen
    	mChessView = new ChessView(this);
    	//creating the Info screen
    	mInfoView = new InfoView(this);
    	//creating the Medals screen
    	mMedalsView = new MedalsView(this);
    	// Loads the medal counters before the daily-play check below increments one of them.
    	mMedalsView.LoadMedals();
        //check for first play on current day
    	Date curDate = new Date();
    	// Day granularity: year, month and day joined by dots, so any two moments on the same
    	// calendar day give equal strings.
    	mCurDate = (String) DateFormat.format("yyyy.MM.dd", curDate);
    	Log.d(DEBUG_TAG, "mCurDate: " + mCurDate);
    	// Counts a daily-play medal whenever today's string differs from mLastPlayDate.
    	if (mCurDate.equals(mLastPlayDate) == false)
    		MedalDailyPlay();
        //setting the Main screen as start
        setContentView(mMainView);
        iViewVisible = VIEW_MAIN;
        //setting it full screen!
	      getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //get info about user and sending notification to webserver
	      try
	      {
		      // Loads a logging URL in an off-screen WebView, carrying a game id, the device's
		      // ANDROID_ID and the mode startgame; any exception is printed to standard output and
		      // startup carries on.
		      WebView webcall = new WebView(this);
		      String gameid = "YOUR_GAME_ID";
		      String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		      String gmode = "startgame";
		      String strurl = "https://www.chessgames.example/pages/userlog.php?gid=" + gameid + "&tid=" + android_id + "&gmode=" + gmode;
		      Log.d(DEBUG_TAG, "strurl: " + strurl);      
		      webcall.loadUrl(strurl);
	      }
	      catch(Exception e){
	        System.out.print("Exception: " + e.getMessage());
	      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chess_solitaire, menu);
        return true;
    }

    @Override
    protected void finalize() throws Throwable { 
        // Each view releases its own bitmap in its finalize before the reference is dropped.
        mMainView.finalize();
        mMainView = null;
        mChessView.finalize();
        mChessView = null;
        mInfoView.finalize();
        mInfoView = null;
        mMedalsView.finalize();
        mMedalsView = null;
    	paint = null;
    	System.gc();
    	super.finalize();
    }

    /**
     * Receives the touches the views do not consume and dispatches them by iViewVisible. DOWN and
     * MOVE go only to the drag handlers of the chess and medals views; UP either ends that drag or
     * acts as a tap on the main and info views. CANCEL and OUTSIDE are only logged but still
     * reported as handled, and just the remaining actions fall back to default handling.
     */
    @Override 
    public boolean onTouchEvent(MotionEvent event){
    	// Called every time there is motion on the screen (eg. drag)
     // Get the action that was done on this event.
     int action = MotionEventCompat.getActionMasked(event);
     boolean result = true;
 	 Log.d(DEBUG_TAG,"Action: " + iViewVisible);
     switch (action) {
         case (MotionEvent.ACTION_DOWN) :
             Log.d(DEBUG_TAG,"Action was DOWN");
             if (iViewVisible == VIEW_CHESS)
            	  mChessView.LockFigure(event);
             if (iViewVisible == VIEW_MEDALS)
            	 mMedalsView.LockFigure(event);
             break;
         case (MotionEvent.ACTION_MOVE) :
             Log.d(DEBUG_TAG,"Action was MOVE");
             if (iViewVisible == VIEW_CHESS)
            	  mChessView.MoveFigure(event);
             if (iViewVisible == VIEW_MEDALS)
            	 mMedalsView.MoveFigure(event);
             break;
         case (MotionEvent.ACTION_UP) :
             Log.d(DEBUG_TAG,"Action was UP");
             if (iViewVisible == VIEW_MAIN)
            	 mMainView.OnViewTouch(event);
             else if (iViewVisible == VIEW_INFO)
            	 mInfoView.OnViewTouch(event);
             else if (iViewVisible == VIEW_MEDALS)
            	 mMedalsView.ReleaseFigure(event);
             else if (iViewVisible == VIEW_CHESS)
            	 mChessView.ReleaseFigure(event);
             break;
         case (MotionEvent.ACTION_CANCEL) :
             Log.d(DEBUG_TAG,"Action was CANCEL");
             break;
         case (MotionEvent.ACTION_OUTSIDE) :
             Log.d(DEBUG_TAG,"Movement occurred outside bounds of current screen element");
             break;
         default :
         	result = super.onTouchEvent(event);
         	break;
     }      
     return result;
    }   

    public void SetMainView(){
    	setContentView(mMainView);
        iViewVisible = VIEW_MAIN;
    }
    
    /**
     * bContinue true restores the saved game and false starts a fresh one. Either way the board is
     * shown only if mbGameLoaded ends up true; otherwise a toast appears and the current view
     * stays.
     */
    public void SetChessView(boolean bContinue){
    	if (bContinue == true)
    		mChessView.LoadGame();
    	else
    		mChessView.ResetChess();
    	Log.d(DEBUG_TAG,"mChessView.mbGameLoaded: " + mChessView.mbGameLoaded);
    	if (mChessView.mbGameLoaded == true)
    	{
	    	setContentView(mChessView);
	        iViewVisible = VIEW_CHESS;
    	}
    	else
    	{
    	    Toast.makeText(getApplicationContext(), "Saved game not found!", Toast.LENGTH_LONG).show();
    	}
    }
    
    public void SetInfoView(){
    	setContentView(mInfoView);
        iViewVisible = VIEW_INFO;
    }

    public void SetMedalsView(){
    	mMedalsView.InitMView();
    	setContentView(mMedalsView);
        iViewVisible = VIEW_MEDALS;
    }
    
    /**
     * Back on the main view exits only on a second press within 5000 ms. From the game it shows a
     * message and returns to the main view; from info or medals it returns directly.
     */
    @Override
    public void onBackPressed(){
    	// Called when the user presses the Back button
    	long dtTimeCur;
    	long dtTimeDiff;
    	switch(iViewVisible)
    	{
    	case VIEW_MAIN:
        	dtTimeCur = System.currentTimeMillis();
        	dtTimeDiff = dtTimeCur - dtTimePrev;
    		Log.d(DEBUG_TAG,"T1:" + dtTimeCur);
    		Log.d(DEBUG_TAG,"T2:" + dtTimeDiff);
        	if (dtTimeDiff < 5000)
        		finish();
        	else
        	    Toast.makeText(getApplicationContext(), "Press back again to exit.", Toast.LENGTH_LONG).show();
        	// Stored on every press, so the gap is always measured from the last press: presses at
        	// 0 s and 6 s both toast, and a third press at 8 s exits because the gap is 2000 ms.
        	dtTimePrev = dtTimeCur;
    		break;
    	case VIEW_CHESS:
    		ShowText("Game saved...");
    		SetMainView();
    		break;
    	case VIEW_INFO:
    	case VIEW_MEDALS:
    		SetMainView();
    		break;
       	default:
           	break;
    	}
    }
    
    /**
     * Draws the version line along the bottom edge at x 10 with its baseline 10 px above iHeight,
     * in dark gray at 14 px when bitmaps are scaled down and 20 px otherwise.
     */
    public void DrawLogo(Canvas canvas, int iHeight){
        String appver = getString(R.string.app_ver);
        String appdate = getString(R.string.app_reldate);
        String str = "(C) android.chessgames.example; " + appdate + "; " + appver;
        paint.setColor(Color.DKGRAY);
        if (mfViewRate < 1)
            paint.setTextSize(14);
        else
            paint.setTextSize(20);
  		canvas.drawText(str, 10, iHeight-10, paint);	
    }
    
    /**
     * Sets mfViewRateEV to Width/360 and mfViewRate to (Width/360)/(BmpWidth/360), which reduces
     * to Width/BmpWidth. For example, Width 720 and BmpWidth 480 give EV 2.0, rate 1.5 and
     * miTextSize 48. BmpHeight and Height are only logged.
     */
    public void CalcNewRate(int BmpWidth, int BmpHeight, int Width, int Height){
    	Log.d(DEBUG_TAG, "BmpWidth: " + BmpWidth);
    	Log.d(DEBUG_TAG, "BmpHeight: " + BmpHeight);
    	Log.d(DEBUG_TAG, "Width: " + Width);
    	Log.d(DEBUG_TAG, "Height: " + Height);
    	mfViewRate = Width * 1.0 / 360;
    	mfViewRateEV = mfViewRate;	
    	mfViewRate = mfViewRate / (BmpWidth / 360.0); 
   	    miTextSize = Width / 15;
    	Log.d(DEBUG_TAG, "mfViewRate: " + mfViewRate);
    	Log.d(DEBUG_TAG, "mfViewRateEV: " + mfViewRateEV);
    }

    public void ShowText(String str){
    	  Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Puts a heading line above the list and shows both in one long toast.
     */
    public void ShowNewAchievements(String str){
    	  String strAll;
    	  strAll = "New Achievements reached" + '\n';
    	  strAll = strAll + str;
    	  Toast.makeText(getApplicationContext(), strAll, Toast.LENGTH_LONG).show();
    }
    
    //Medals
    public void MedalFigStep(int iDier, int iMover){
    	// iDier
    	//  FIG_NONE = 0;
    	//  FIG_GYALOG = 1; (pawn)
    	//  FIG_FUTO = 2; (bishop)
    	//  FIG_HUSZAR = 3; (knight)
    	//  FIG_BASTYA = 4; (rook)
    	//  FIG_VEZER = 5; (queen)
    	//  FIG_KIRALY = 6; (king)

    	Log.d(DEBUG_TAG, "iDier: " + iDier);
    	Log.d(DEBUG_TAG, "iMover: " + iMover);
    	// Each piece type is checked separately against the captured piece and the moving piece,
    	// so one call can raise two counters. For example, a knight taking a pawn adds 1 to both
    	// the pawn-kill and the knight-move medals. A value matching no piece constant adds
    	// nothing.
    	if (iDier == mChessView.FIG_GYALOG)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_GYALOG_KILL, 1);
    	if (iMover == mChessView.FIG_GYALOG)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_GYALOG_MOVE, 1);
    	if (iDier == mChessView.FIG_FUTO)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_FUTO_KILL, 1);
    	if (iMover == mChessView.FIG_FUTO)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_FUTO_MOVE, 1);
    	if (iDier == mChessView.FIG_HUSZAR)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_HUSZAR_KILL, 1);
    	if (iMover == mChessView.FIG_HUSZAR)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_HUSZAR_MOVE, 1);
    	if (iDier == mChessView.FIG_BASTYA)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_BASTYA_KILL, 1);
    	if (iMover == mChessView.FIG_BASTYA)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_BASTYA_MOVE, 1);
    	if (iDier == mChessView.FIG_VEZER)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_VEZER_KILL, 1);
    	if (iMover == mChessView.FIG_VEZER)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_VEZER_MOVE, 1);
    	if (iDier == mChessView.FIG_KIRALY)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_KIRALY_KILL, 1);
    	if (iMover == mChessView.FIG_KIRALY)
    		 mMedalsView.IncMedal(mMedalsView.MEDAL_KIRALY_MOVE, 1);
    }
    
    /**
     * Adds the whole iSavePoints amount to the step-points medal in one increment.
     */
    public void MedalSavePoints(int iSavePoints){
    	Log.d(DEBUG_TAG, "iSavePoints: " + iSavePoints);
   		mMedalsView.IncMedal(mMedalsView.MEDAL_STEPPOINTS, iSavePoints);
    }

    public void MedalEndGame(){
    	Log.d(DEBUG_TAG, "END GAME");
   		mMedalsView.IncMedal(mMedalsView.MEDAL_ENDGAME, 1);
    }

    /**
     * Adds one to the daily-player counter; onCreate calls it when the date check finds a new day.
     */
    public void MedalDailyPlay(){
		Log.d(DEBUG_TAG, "Daily player (" + mCurDate + ") - " + mLastPlayDate);
   		mMedalsView.IncMedal(mMedalsView.MEDAL_DAILYPLAYER, 1);
    }
    
	/**
	 * Only the reset item is handled: it starts a new game through SetChessView(false), and other
	 * items do nothing.
	 */
	public void onGroupItemClick(MenuItem item) {
		if (item.getItemId() == R.id.action_reset)
			SetChessView(false);
	}
}
