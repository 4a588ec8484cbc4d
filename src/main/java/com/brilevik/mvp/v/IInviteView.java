/*
 * Screen-side contract for a received invitation, covering the message, closing and progress.
 */
package com.brilevik.mvp.v;

public interface IInviteView {
	public void showMessage(String message);
	
	public void close();
	
	public void showProgress(String message); 
	
	public void hideProgress(String message); 
}
