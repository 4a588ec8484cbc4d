/*
 * Help screen that loads a remote page into a WebView with JavaScript enabled and adds the left
 * main menu. The WebViewClient loads every clicked link inside the same view instead of handing it
 * to another app. Back first walks the WebView history, then falls back to ActBase, which closes
 * an open menu or leaves the screen.
 */
package com.brilevik.lite;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.view.ioc.AbIocView;

public class ActHelp extends ActBase {
	@AbIocView(id = R.id.wv_help)
	private WebView webHelpView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_help);
		
		setupLeftMainMenu();
		
		webHelpView.getSettings().setJavaScriptEnabled(true);
		webHelpView.loadUrl("http://dev.app-help.example/app/help/help.jsp");
		webHelpView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(webHelpView.canGoBack()){
			webHelpView.goBack();
		}else{
			super.onBackPressed();
		}
	}
}
