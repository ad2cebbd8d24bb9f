/*
 * Holds one tournament card's type, image path or text, text ordinal and quiz id.
 */
package com.mellevel.cricketquiz.bean;

import android.util.Log;

public class TournamentModel {

	String cardtype;

	String ImgPathOrText;

	String Ordinal;

	int QuizId;

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}


	public String getImgPathOrText() {
		return ImgPathOrText;
	}

	public void setImgPathOrText(String imgPathOrText) {
		ImgPathOrText = imgPathOrText;
	}

	public String getOrdinal() {
		return Ordinal;
	}

	// Returns 0 when the ordinal is not a valid number
	public int getIntOrdinal(){
		// Integer.parseInt also throws NumberFormatException for a null ordinal, surrounding
		// spaces or a value past int range, so each yields 0 after a log entry; "-2" parses to -2.
		int output=0;

		try {
			output= Integer.parseInt(Ordinal);

		} catch (NumberFormatException e) {
			Log.e("TournamentModel", e==null?"Exception":String.valueOf(e.getMessage()));
		}
		return output;


	}

	public void setOrdinal(String ordinal) {
		Ordinal = ordinal;
	}

	public int getQuizId() {
		return QuizId;
	}



	public void setQuizId(int quizId) {
		this.QuizId = quizId;
	}

}
