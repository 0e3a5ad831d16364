/*
 * Process-wide holder for sign-up values: account, password, sex (default 1), nickname and two
 * avatar paths, plus two lazily created String-to-Integer maps, one for accounts and one for
 * nicknames. getInstance creates the object on first use; reset clears every field and map on the
 * current instance and then drops it, so the next getInstance returns a fresh object.
 */
package com.cy.ishow.model;

import java.util.HashMap;
import java.util.Map;

public class SignUpInstance{
	
	private String strAccount;
	
	private String strPwd;
	
	private int sex=1;
	
	private String strNickname;
	
	private String strAvatarPath;
	
	private String strLocalAvatarUri;
	
	private static SignUpInstance instance;
	
	private Map<String,Integer> accountMap;
	
	private Map<String,Integer> nickNametMap;
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private SignUpInstance(){
	}
	
	public static SignUpInstance getInstance(){
		if(instance == null){
			instance = new SignUpInstance();
		}
		return instance;
	}

	public String getStrAccount() {
		return strAccount;
	}

	public void setStrAccount(String strAccount) {
		this.strAccount = strAccount;
	}

	public String getStrPwd() {
		return strPwd;
	}

	public void setStrPwd(String strPwd) {
		this.strPwd = strPwd;
	}

	public String getStrNickname() {
		return strNickname;
	}

	public void setStrNickname(String strNickname) {
		this.strNickname = strNickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getStrAvatarPath() {
		return strAvatarPath;
	}

	public void setStrAvatarPath(String strAvatarPath) {
		this.strAvatarPath = strAvatarPath;
	}

	public String getStrLocalAvatarUri() {
		return strLocalAvatarUri;
	}

	public void setStrLocalAvatarUri(String strLocalAvatarUri) {
		this.strLocalAvatarUri = strLocalAvatarUri;
	}

	public Map<String, Integer> getAccountMap() {
		// Created on first access, so callers never receive null.
		if(accountMap == null){
			accountMap=new HashMap<String,Integer>();
		}
		return accountMap;
	}

	public Map<String, Integer> getNicknameMap() {
		if(nickNametMap == null){
			nickNametMap=new HashMap<String,Integer>();
		}
		return nickNametMap;
	}

	public static void reset() {
		// Clearing before dropping matters to code that still holds the old instance or its maps:
		// that code sees emptied values instead of stale ones.
		SignUpInstance signUpInstance=getInstance();
		// Sex goes back to 1, the field's default.
		signUpInstance.setSex(1);
		signUpInstance.setStrAccount(null);
		signUpInstance.setStrAvatarPath(null);
		signUpInstance.setStrNickname(null);
		signUpInstance.setStrPwd(null);
		signUpInstance.setStrLocalAvatarUri(null);
		signUpInstance.getAccountMap().clear();
		signUpInstance.getNicknameMap().clear();
		instance = null;
	}

}
