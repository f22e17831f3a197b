/*
 * Draws the menu image scaled to the screen and turns a touch release into a menu choice by its
 * vertical position. Its first draw is what calls CalcNewRate, so the other views' scaling depends
 * on this view having been shown first. Touches then go to the activity's Set methods, which swap
 * the visible view.
 */
package hu.jaltevex.chesssolitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MainView extends View{
    private static final String DEBUG_TAG = "MainView";
    static ChessSolitaire mContext = null;
    Paint paint = new Paint();
    Bitmap mMainView;
	BitmapFactory.Options options;
	Rect mSrcRect;
	Rect mDestRect;
    
    public MainView(Context context) {
    	super(context);
		mContext = (ChessSolitaire) context;
    	paint.setColor(Color.BLACK);
    	options = new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	mSrcRect = new Rect();
    	mDestRect = new Rect();
    	mMainView = BitmapFactory.decodeResource(getResources(), R.raw.mainview, options);
        mSrcRect.set(0, 0, mMainView.getWidth(), mMainView.getHeight());
        mDestRect.set(mSrcRect);            	
    }

    @Override
    public void finalize() throws Throwable { 
    	options = null;
    	paint = null;
    	mSrcRect = null;
    	mDestRect = null;
    	if (mMainView != null)
    		mMainView.recycle();
    	mMainView = null;
    	super.finalize();
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        int iHeight = this.getHeight();
        int iWidth = this.getWidth();
        // A mfViewRate still at 1 marks the rate as not computed yet; if Width equals the bitmap
        // width, the rate stays 1 and this runs on every draw.
        if (mContext.mfViewRate == 1)
        	mContext.CalcNewRate(mMainView.getWidth(), mMainView.getHeight(), iWidth, iHeight);
    	mDestRect.set(0, 0, iWidth, iHeight);
        Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
        Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
        canvas.drawRect(0,0,iWidth, iHeight, paint);
    	// The width scales to the full view width and the height by the same factor, so the aspect
    	// ratio is kept and the image may stop short of or run past the bottom.
    	mDestRect.set(0, 0, (int)(mMainView.getWidth() * mContext.mfViewRate), (int)(mMainView.getHeight() * mContext.mfViewRate));
        Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
	    canvas.drawBitmap(mMainView, mSrcRect, mDestRect, paint);		
	    mContext.DrawLogo(canvas, iHeight);
    }

    public void OnViewTouch(MotionEvent ev){
        // The number of pointers (touches) 
        int pointerCount = ev.getPointerCount();
    	int iPosX = 0;
    	int iPosY = 0;
    	if (pointerCount != 0){
            // With several pointers, only the last one's coordinates survive the loop.
            for(int p = 0; p < pointerCount; p++){
                iPosX = (int)ev.getX(p);
                iPosY = (int)ev.getY(p);
            }

        	// Bands are rows in 360-unit layout scaled by mfViewRateEV, and only Y is tested. On a
        	// 720-px-wide screen (EV 2.0), continue covers 200–280, new 282–360, medals 362–440
        	// and info 442–520, so a Y of 281 selects nothing.
        	Log.d(DEBUG_TAG, "iPosX: " + iPosX);
        	Log.d(DEBUG_TAG, "iPosY: " + iPosY);
    		//continue
    		if(iPosY >= 100 * mContext.mfViewRateEV && iPosY <= 140 * mContext.mfViewRateEV)
    			mContext.SetChessView(true);
    		//new
    		if(iPosY >= 141 * mContext.mfViewRateEV && iPosY <= 180 * mContext.mfViewRateEV)
    			mContext.SetChessView(false);
    		//medals
    		if(iPosY >= 181 * mContext.mfViewRateEV && iPosY <= 220 * mContext.mfViewRateEV)
    			mContext.SetMedalsView();
    		//info
    		if(iPosY >= 221 * mContext.mfViewRateEV && iPosY <= 260 * mContext.mfViewRateEV)
    			mContext.SetInfoView();

    	}        

    }

}
