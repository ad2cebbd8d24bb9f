/*
 * Holds one user's coin account values and content-availability flag as a plain mutable record
 * with getters and setters. The earned, spent and balance coin counts start at -1 and keep that
 * value until their setter is called; the other fields start at Java's defaults (0, false, null).
 * toString lists every field in one bracketed line for logging.
 */
package com.galnevia.tapjoy;

public class AccountDetails {

	boolean isContentAvailable;
	 private int tapjoyResponse;
   private String UserId;
   /**
    * The -1 starting value is what getters return and toString prints for any coin count that has
    * never been set.
    */
   private int earnCoin=-1;	
   private int spendCoin=-1; 
   private int balanceCoin=-1;
   public boolean isContentAvailable() {
		return isContentAvailable;
	}

	public void setContentAvailable(boolean isContentAvailable) {
		this.isContentAvailable = isContentAvailable;
	}

	public int getTapjoyResponse() {
	       return tapjoyResponse;
	   }
	public void setTapjoyResponse(int tapjoyResponse) {
	        this.tapjoyResponse = tapjoyResponse;
	    }
/**
 * @return The UserId
 */
public String getUserId() {
   return UserId;
}

/**
 * @param UserId The UserId
 */
public void setUserId(String UserId) {
   this.UserId = UserId;
}
/**
* @return The : earnCoin
*/
public int getEarnCoin() {
  return earnCoin;
}

/**
* @param : earnCoin
*/
public void setEarnCoin(int earnCoin) {
  this.earnCoin = earnCoin;
}


/**
* @return The : spendCoin
*/
public int getSpendCoin() {
return spendCoin;
}

/**
* @param : spendCoin
*/
public void setSpendCoin(int spendCoin) {
this.spendCoin = spendCoin;
}

/**
* @return The : balanceCoin
*/
public int getBalanceCoin() {
  return balanceCoin;
}

/**
* @param   balanceCoin
*/
public void setBalanceCoin(int balanceCoin) {
  this.balanceCoin = balanceCoin;
}
	

	@Override
	public String toString() {
	 String str=	super.toString();
	 // Builds the text from the fields alone, so the line from Object.toString is replaced;
	 // example output: "[ UserId:u1 earnCoin:-1 spendCoin:-1 balanceCoin:-1 tapjoyResponse:0
	 // isContentAvailable:false]".
	 str =  "[ UserId:"+UserId  +" earnCoin:"+earnCoin+" spendCoin:"+spendCoin
			 +" balanceCoin:"+ balanceCoin+" tapjoyResponse:"+tapjoyResponse+ 
			 " isContentAvailable:"+ isContentAvailable+ "]";
	 
	 return str;
		
	}
}
