/*
 * Carries one user's ranking entry as strings and turns the metre total into a kilometre figure
 * for display.
 */
package com.zalvelio.sportwatch.http.online.action.entity;

import com.elbevik.android4g2.util.NumberUtils;

public class UserRank {

	private String nickName;
	
	private String loginId;
	
	private String totalStep;
	
	private String totalMetre;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}

	public String getTotalMetre() {
		return totalMetre;
	}
	
	/**
	 * Parses totalMetre and divides it by 1000, so "2500" becomes 2.5 before
	 * NumberUtils.formatKeepOneNumber formats it; a null or unparseable value formats 0.
	 */
	public String getShowTotalMetre(){
		float val = 0;
		try{
			val = Float.parseFloat(totalMetre) / 1000;
		}catch(Exception e){
		}
		return NumberUtils.formatKeepOneNumber(val);
	}

	public void setTotalMetre(String totalMetre) {
		this.totalMetre = totalMetre;
	}
	
}
