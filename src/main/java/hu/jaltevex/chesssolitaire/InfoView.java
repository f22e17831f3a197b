/*
 * Shows a static info image over a black background, scaled by the activity's mfViewRate, with the
 * version line at the bottom, and returns to the main view on any touch release the activity
 * forwards.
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

public class InfoView extends View{
    private static final String DEBUG_TAG = "InfoView";
    /**
     * Static, and overwritten by every constructor call, so all instances share the activity
     * passed in last.
     */
    static ChessSolitaire mContext = null;
    Paint paint = new Paint();
    Bitmap mInfoView;
	BitmapFactory.Options options;
	Rect mSrcRect;
	Rect mDestRect;
    
    public InfoView(Context context) {
    	super(context);
		mContext = (ChessSolitaire) context;
    	paint.setColor(Color.BLACK);
    	options = new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	mSrcRect = new Rect();
    	mDestRect = new Rect();
    	// Decodes the raw resource as 32-bit ARGB; mSrcRect then covers the whole bitmap.
    	mInfoView = BitmapFactory.decodeResource(getResources(), R.raw.infoview, options);
        mSrcRect.set(0, 0, mInfoView.getWidth(), mInfoView.getHeight());
        mDestRect.set(mSrcRect);      	
    }

    @Override
    public void finalize() throws Throwable { 
    	options = null;
    	paint = null;
    	mSrcRect = null;
    	mDestRect = null;
    	if (mInfoView != null)
    		mInfoView.recycle();
    	mInfoView = null;
    	super.finalize();
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        int iHeight = this.getHeight();
        int iWidth = this.getWidth();
        canvas.drawRect(0,0,iWidth, iHeight, paint);
    	// The rate comes from MainView's first draw; before that, mfViewRate is 1 and the image is
    	// drawn at its own pixel size.
    	mDestRect.set(0, 0, (int)(mInfoView.getWidth() * mContext.mfViewRate), (int)(mInfoView.getHeight() * mContext.mfViewRate));
        Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
        Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());
	    canvas.drawBitmap(mInfoView, mSrcRect, mDestRect, paint);		
	    mContext.DrawLogo(canvas, iHeight);
    }

    /**
     * Ignores where the touch landed.
     */
    public void OnViewTouch(MotionEvent ev){
        mContext.SetMainView();        
    }
}
