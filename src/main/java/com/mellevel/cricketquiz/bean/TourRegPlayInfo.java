/*
 * Gathers the state of one tournament's registration and play screen: boolean status flags, texts,
 * coin value, quiz id, score, time differences and subset progress. Each field has a plain getter
 * and setter and is package-private, so code in the same package can also touch it directly.
 * Several fields start with non-default values, so a fresh instance already reports image_bg and
 * surpriseWinner as "0", an empty title and subset 1.
 */
package com.mellevel.cricketquiz.bean;

public class TourRegPlayInfo {

	/**
	 * Capitalised fields such as this one are set without this. because each setter's parameter
	 * starts in lower case, so the names differ and the assignment still reaches the field.
	 */
	boolean TournamentUpdate;
	String image_bg="0";
	String terms_and_conditions;
	public String getTerms_and_conditions() {
		return terms_and_conditions;
	}
	public void setTerms_and_conditions(String terms_and_conditions) {
		this.terms_and_conditions = terms_and_conditions;
	}
	String surpriseWinner="0";
	boolean result_announce; 
	boolean Downloaded_competation;
	boolean Registrationover;

	boolean Check_Terms;
	boolean is_paid;
	String extraDescLong;
	public String getExtraDescLong() {
		return extraDescLong;
	}
	public void setExtraDescLong(String extraDescLong) {
		this.extraDescLong = extraDescLong;
	}
	public String getExtra_desc() {
		return extra_desc;
	}
	public void setExtra_desc(String extra_desc) {
		this.extra_desc = extra_desc;
	}
	String extra_desc;
	String quizDesc;	
	public String getQuizDesc() {
		return quizDesc;
	}
	public void setQuizDesc(String quizDesc) {
		this.quizDesc = quizDesc;
	}
	public boolean isIs_paid() {
		return is_paid;
	}
	public void setIs_paid(boolean is_paid) {
		this.is_paid = is_paid;
	}
	int coin_value;
	
	public int getCoin_value() {
		return coin_value;
	}
	public void setCoin_value(int coin_value) {
		this.coin_value = coin_value;
	}
	/**
	 * Starts as an empty string, so getQuizTitle returns "" rather than null until a title is set.
	 */
	String QuizTitle="";
	public String getQuizTitle() {
		return QuizTitle;
	}
	public void setQuizTitle(String quizTitle) {
		QuizTitle = quizTitle;
	}
	/**
	 * Both time differences are longs with no unit or sign enforced here; the setters store
	 * whatever value is passed.
	 */
	long diffrenceOfTimeToStartTour;
	long tourEndTimeDiffrence;
	public long getDiffrenceOfTimeToStartTour() {
		return diffrenceOfTimeToStartTour;
	}
	public void setDiffrenceOfTimeToStartTour(long diffrenceOfTimeToStartTour) {
		this.diffrenceOfTimeToStartTour = diffrenceOfTimeToStartTour;
	}
	public long getTourEndTimeDiffrence() {
		return tourEndTimeDiffrence;
	}
	public void setTourEndTimeDiffrence(long tourEndTimeDiffrence) {
		this.tourEndTimeDiffrence = tourEndTimeDiffrence;
	}
	int quizId;
	public int getQuizId() {
		return quizId;
	}
	/**
	 * Converts the int id to text, for example 42 becomes "42" and an unset id gives "0".
	 */
	public String getStringQuizId() {
		return String.valueOf(quizId);
	}
	public void setQuizId(int quizId) {
		this.quizId = quizId;
	}

	boolean is_last_set;
	
	public boolean isIs_last_set() {
		return is_last_set;
	}
	public void setIs_last_set(boolean is_last_set) {
		this.is_last_set = is_last_set;
	}
	public boolean isCheck_Terms() {
		return Check_Terms;
	}
	public void setCheck_Terms(boolean check_Terms) {
		Check_Terms = check_Terms;
	}
	public boolean isRegistrationover() {
		return Registrationover;
	}
	public void setRegistrationover(boolean registrationover) {
		Registrationover = registrationover;
	}
	public boolean isResult_announce() {
		return result_announce;
	}
	public void setResult_announce(boolean result_announce) {
		this.result_announce = result_announce;
	}
	public boolean isDownloaded_competation() {
		return Downloaded_competation;
	}
	public void setDownloaded_competation(boolean downloaded_competation) {
		Downloaded_competation = downloaded_competation;
	}
	public boolean isTournamentUpdate() {
		return TournamentUpdate;
	}
	public void setTournamentUpdate(boolean tournamentUpdate) {
		TournamentUpdate = tournamentUpdate;
	}
	public String getImage_bg() {
		return image_bg;
	}
	public void setImage_bg(String image_bg) {
		this.image_bg = image_bg;
	}
	public String getSurpriseWinner() {
		return surpriseWinner;
	}
	public void setSurpriseWinner(String surpriseWinner) {
		this.surpriseWinner = surpriseWinner;
	}
	int Compete_Score;
	public int getCompete_Score() {
		return Compete_Score;
	}
	public void setCompete_Score(int compete_Score) {
		Compete_Score = compete_Score;
	}


	/**
	 * Starts at 1 while subsetTotal starts at 0, and nothing here checks that subsetid stays
	 * within subsetTotal.
	 */
	int subsetid=1;
	int subsetTotal; 
	
	
	public int getSubsetid() {
		return subsetid;
	}
	public void setSubsetid(int subsetid) {
		this.subsetid = subsetid;
	}
	public int getSubsetTotal() {
		return subsetTotal;
	}
	public void setSubsetTotal(int subsetTotal) {
		this.subsetTotal = subsetTotal;
	}

}
