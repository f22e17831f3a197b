/*
 * Keeps a bag of piece codes for one level and hands them out in random order without replacement.
 * InitLevel fills the first iMaxNum slots of pFigAll from a level template and resets the draw
 * counter. GetNextFig takes a random live slot, fills the hole with the last live code, and adds
 * two pawns (code 1) just before the third draw. SetBackFig appends a code to the live part, and
 * GetStepCosts maps a code to its point cost.
 */
package hu.jaltevex.chesssolitaire;

import android.util.Log;

public class FigManager {
	private static final String DEBUG_TAG = "FigManager";
    /**
     * Levels 0–4 use six pieces, levels 5, 6 and 8 use seven, and level 7 and levels above 8 use eight.
     * Codes 1–6 index pFigPoints.
     */
    private final int[] pfFigMain4 = {2,2,3,3,4,4,0,0,0,0};
    private final int[] pfFigMain5 = {2,2,3,3,4,4,5,0,0,0};
    private final int[] pfFigMain6 = {2,2,3,3,4,4,5,6,0,0};
    /**
     * Cost per code, read at index code-1: code 5 costs 5 and code 6 costs 3.
     */
    private final int[] pFigPoints = {1,2,1,2,5,3};
	private int iMaxNum;
	private int iStep = 0;
	private int[] pFigAll = new int[10];

	public FigManager(){
	}

	public void InitLevel(int iLevel){
		Log.d(DEBUG_TAG, "------------------------------");
		if (iLevel == 0){
			iMaxNum = 6;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain4[i];
		}
		else if (iLevel == 1){
			iMaxNum = 6;			
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain4[i];
		}
		else if (iLevel == 2){
			iMaxNum = 6;			
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain4[i];
		}
		else if (iLevel == 3){
			iMaxNum = 6;			
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain4[i];
		}
		else if (iLevel == 4) {
			iMaxNum = 6;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain4[i];
		}
		else if (iLevel == 5) {
			iMaxNum = 7;			
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain5[i];
		}
		else if (iLevel == 6) {
			iMaxNum = 7;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain5[i];
		}
		else if (iLevel == 7) {
			iMaxNum = 8;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain6[i];
		}
		else if (iLevel == 8) {
			iMaxNum = 7;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain5[i];
		}
		else {
			iMaxNum = 8;
			for(int i=0;i<10; i++)
				pFigAll[i] = pfFigMain6[i];
		}
		iStep = 0;
	}

	@Override
	public void finalize() throws Throwable {
	}

	/**
	 * Codes outside 1–6, including 0, fall outside pFigPoints and throw.
	 */
	public int GetStepCosts(int iFig){
		Log.d(DEBUG_TAG, "FigPoints.iFig: " + iFig);
		return pFigPoints[iFig-1];
	}

	public int GetNextFig(){
		// Runs only when iStep is exactly 2, so the two extra pawns are added once per level.
		if (iStep == 2){
			pFigAll[iMaxNum] = 1;
			iMaxNum++;
			pFigAll[iMaxNum] = 1;
			iMaxNum++;
		}
		String strL = "";
		for(int ii=0;ii < 10; ii++)
			strL = strL + pFigAll[ii] + ",";
		Log.d(DEBUG_TAG, "G.strL: " + strL);
		int iCurFigType = 0;
		// Swap-remove: with iMaxNum 6 and iFigPos 2, pFigAll[2] is returned, slot 2 takes
		// pFigAll[5] and slot 5 is zeroed, leaving 5 live codes. Callers must not draw from an
		// empty bag.
		int iFigPos = (int)(Math.random() * iMaxNum);
		Log.d(DEBUG_TAG, "G.iFigPos: " + iFigPos);
		iCurFigType = pFigAll[iFigPos];
		iMaxNum--;
		pFigAll[iFigPos] = pFigAll[iMaxNum];
		pFigAll[iMaxNum] = 0;
		Log.d(DEBUG_TAG, "G.iMaxNum: " + iMaxNum);
		Log.d(DEBUG_TAG, "G.iCurFigType: " + iCurFigType);
		iStep++;
		return iCurFigType;
	}

	/**
	 * The code goes to the end of the live part, so a later GetNextFig can draw it again.
	 */
	public void SetBackFig(int iFType){
		pFigAll[iMaxNum] = iFType;
		iMaxNum++;
	}
}
