package com.calrania.sanguoageDK;

public interface Platform {
	public void login();
	
	public void relogin();
	public void logout();
	public void pay(String nowsn);
	public void enterUserCenter();
	public void exitPlatform(); 
	public void feedBack();
	public void loginSucess();
	public void loginFail();
	public void loginCancel();
	public boolean isLogined();
}
