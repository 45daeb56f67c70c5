package com.beltetor.geometry.utility;

import java.util.Calendar;
import java.util.Date;

public class TipMethods {
	private static final String TAG = "utility.TipMethods";
	/**
	 * The lastTipDate array is shared with the caller and updated in place by nextTip(); it needs
	 * at least 4 slots.
	 */
	Date lastWinDate, lastTipDate[];
	int nextTip, questionsFailed;
	boolean newPlayer;
	
	public TipMethods(Date winDate, Date[] tipDate, boolean newPlayer){
		MyLog.v(TAG, "TipMethods()");
		lastWinDate = winDate;
		lastTipDate = tipDate;
		nextTip = 0;
		questionsFailed = 0;
		this.newPlayer = newPlayer;
	}

	public void setQuestionFailed() {
		questionsFailed++;
	}
	
	/**
	 * Records the time for the current tip and cycles through tips 0 to 3.
	 */
	public int nextTip(){
		int tip = nextTip;
		lastTipDate[tip] = new Date();
		nextTip++;
		nextTip %= 4;
		return tip;
	}
	
	/**
	 * New players and those with exactly 3 failures always get a tip. With 2 failures, it needs 2
	 * days since the last win or 5 since this tip. Otherwise it needs 5 days since the last win.
	 */
	public boolean canShowTip(){
		boolean tip = true;
		Calendar today = Calendar.getInstance();
		Calendar lastWin = Calendar.getInstance();
		lastWin.setTime(lastWinDate);
		Calendar lastTip = Calendar.getInstance();
		lastTip.setTime(lastTipDate[nextTip]);
		if (!newPlayer && questionsFailed != 3){
			if(questionsFailed == 2){
				//At least 2 days since last win, or at least 5 days since the same tip was displayed
				if (day(today) >= day(lastWin) + 2 || day(today) >= day(lastTip) + 5){
					return tip;
				}
				// Advances and stamps the tip even though none is shown.
				nextTip(); //Skip to next tip type when no tip is shown
			} else if (day(today) >= day(lastWin) + 5){
				//At least 5 days since last win
				return tip;
			}
			tip = false;
		}
		return tip;
	}
	
	// The local calendar day, counted from 1 January 1970, so days are counted across months and years
	private static long day(Calendar c){
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);
	}

	public void resetFailedQuestions(){
		questionsFailed = 0;
	}
}
