/*
 * Base activity that talks to a network component only through broadcasts. requestNetwork and
 * sendMessage send intents, and replies come back on two actions: SEND_RESPONSE goes to onResponse
 * and KEEP_ALIVE_RESPONSE goes to onPushArrived. Each hook fires only after the subclass calls
 * registerNetReceiver or registerPushReceiver. Exit and logout receivers are registered for every
 * subclass in onCreate; both shut the keep-alive service down and finish, and logout can be turned
 * off per screen. onDestroy unregisters whichever receivers exist. The class also offers
 * sliding-menu, title-bar, dialog and network-check helpers.
 */
package com.brilevik.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;
import com.ab.view.slidingmenu.SlidingMenu;
import com.ab.view.titlebar.AbTitleBar;
import com.brilevik.domain.msg.BaseMsg;
import com.brilevik.domain.req.Req;
import com.brilevik.utility.LogUtil;

import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class ActBase extends AbActivity{

	/**
	 * Shared counter that subclasses read in static initializers to get request tags (ActLogin
	 * uses REQ_TAG_GENERATOR++). It starts one above Integer.MIN_VALUE, so a generated tag never
	 * equals the MIN_VALUE default that ActLogin.onResponse reads when a reply has no tag. For
	 * example, the first class to use ++ gets MIN_VALUE+1 and leaves the counter at MIN_VALUE+2,
	 * so the values each class gets depend on class initialization order.
	 */
	public static volatile int REQ_TAG_GENERATOR = Integer.MIN_VALUE + 1;
	/**
	 * Comes from the runtime class, so each subclass gets its own fully qualified name rather than
	 * ActBase.
	 */
	protected String TAG = getClass().getName(); 
	protected boolean CarPairFlag = false; 
	
	/**
	 * Action names for app-wide broadcasts; onCreate here listens for ACTION_EXIT and
	 * ACTION_LOGOUT, and ActLogin listens for ACTION_LOGIN_SUCCESS.
	 */
	public static String ACTION_LOGIN_SUCCESS = "com.brilevik.ACTION_LOGIN_SUCCESS";
	public static String ACTION_SWITCH_MENU   = "com.brilevik.ACTION_SWITCH_MENU";
	public static String ACTION_REGISTER_SUCCESS   = "com.brilevik.ACTION_REGISTER_SUCCESS";
	public static String ACTION_LOGOUT        = "com.brilevik.ACTION_LOGOUT";
	public static String ACTION_EXIT   		  = "com.brilevik.ACTION_EXIT";
	/**
	 * Always prints two decimals and at least one integer digit, for example 3.14159 becomes
	 * "3.14" and 0.5 becomes "0.50".
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
	/**
	 * The network and push receivers stay null until their register methods run, and onDestroy
	 * uses that null to skip unregistering.
	 */
	private BroadcastReceiver httpBr;
	private BroadcastReceiver pushBr;
	private BroadcastReceiver exitBr;
	private BroadcastReceiver logoutBr;
	protected SlidingMenu menu;
	protected MainMenuFragment mainMenuFragment;
	protected Button rightMenuBtn;
	
	/**
	 * When true, the logout broadcast leaves this activity open; ActLogin sets it so the login
	 * screen survives a logout.
	 */
	private boolean ignoreLogoutBroadcast = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The exit receiver finishes unconditionally, after first telling the keep-alive service
		// to shut down.
		exitBr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				shutdownKeepAliveService();
				finish();
			}
		};
		registerReceiver(exitBr, new IntentFilter(ACTION_EXIT));
		logoutBr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Logout is handled like exit unless the subclass opted out through
				// setIgnoreLogoutBroadcast.
				if(!ignoreLogoutBroadcast){
					shutdownKeepAliveService();
					finish();
				}
			}
		};
		registerReceiver(logoutBr, new IntentFilter(ACTION_LOGOUT));
	}
	
	/**
	 * The null check makes repeated calls register only one receiver, which matters because
	 * onDestroy unregisters it once.
	 */
	protected final void registerNetReceiver() {
		if (httpBr == null) {
			httpBr = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onResponse(context, intent);
					// Logging runs after the subclass hook, and a missing intent or "resp" extra
					// prints a placeholder instead of failing.
					LogUtil.d("json response ==> " , (intent != null && intent.getStringExtra("resp") != null) ? intent.getStringExtra("resp") : "null message");
				}
			};
			IntentFilter filter = new IntentFilter(
					"com.brilevik.network.SEND_RESPONSE");
			registerReceiver(httpBr, filter);
		}
	}
	
	@SuppressLint("NewApi")
	protected void showDialog(){
	    View view = getLayoutInflater().inflate(R.layout.not_pair_device_dialog, null);
	   	final TextView tv = (TextView) view.findViewById(R.id.tv_html_text);
	   
	   	Button btn = (Button) view.findViewById(R.id.btn_not_pair_ok);
	   	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(ActBase.this);
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	   	tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(ActBase.this);
				finish();
			}
		});
	   	Spannable s = Spannable.Factory.getInstance().newSpannable(getResources().getString(R.string.main_hint_client));
	   	tv.setText(s);
	   	// Turns any web URLs in the hint string into tappable links inside the TextView.
	   	Linkify.addLinks(tv, Linkify.WEB_URLS);
	   	AbDialogUtil.showAlertDialog(view).setCancelable(false);
    }
	/**
	 * Works like registerNetReceiver, but for keep-alive push replies; it creates the receiver
	 * once and routes each push to onPushArrived.
	 */
	protected final void registerPushReceiver() {
		if (pushBr == null) {
			pushBr = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onPushArrived(context, intent);
					// Concatenating with "" turns a missing "pay_load" extra into the text "null"
					// instead of throwing.
					LogUtil.d("push arrived ==> " ,  intent.getSerializableExtra("pay_load") + "");
				}
			};
			IntentFilter filter = new IntentFilter(
					"com.brilevik.network.KEEP_ALIVE_RESPONSE");
			registerReceiver(pushBr, filter);
		}
	}
	
	@SuppressLint("NewApi")
	protected void setupRightMenu(){
		menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(1);
        menu.setShadowWidthRes(R.dimen.common_bar_height);
        menu.setFadeDegree(0.35f);
        menu.setBehindOffsetRes(R.dimen.sliding_offset);
        menu.attachToActivity(this, 1);
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
            	canvas.drawColor(Color.WHITE);
                // Scales the content behind the menu from 75% when closed to 100% when fully open,
                // around the canvas centre; for example, percentOpen 0.5 gives 0.5*0.25+0.75 =
                // 0.875.
                float scale = (float) (percentOpen*0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);
            }
        });
        menu.setSecondaryMenu(R.layout.sliding_menu_menu);
        LinearLayout linearLayout = new LinearLayout(this);
        rightMenuBtn = new Button(this);
        rightMenuBtn.setBackgroundResource(R.mipmap.titlebar_menu_btn_am);
        linearLayout.addView(rightMenuBtn);
        rightMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
			}
        });
        getTitleBar().addView(linearLayout);
	}
	
	/**
	 * Attaches a left sliding menu, puts a new MainMenuFragment into fl_menu_frame, and makes the
	 * title-bar logo toggle the menu. Like setupRightMenu, it replaces the shared menu field.
	 */
	protected void setupLeftMainMenu(){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(R.dimen.common_bar_height);
		menu.setFadeDegree(0.35f);
		menu.setBehindOffsetRes(R.dimen.sliding_offset);
		menu.attachToActivity(this, 1);
        menu.setMenu(R.layout.sliding_menu_menu);
        
        mainMenuFragment = new MainMenuFragment();
        getFragmentManager().beginTransaction().replace(R.id.fl_menu_frame, mainMenuFragment).commit();
        
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
			}
		});
	}
	
	/**
	 * titleString is a string resource id; the background is fixed here, while the overload below
	 * takes the background drawable id as its second argument.
	 */
	protected void setupTitleBar(int titleString){
		AbTitleBar bar = getTitleBar();
		bar.setBackgroundResource(R.mipmap.team_title_background);
		bar.getLogoView().setImageResource(R.mipmap.team_back_arrow);
		bar.getLogoView().setVisibility(TextView.VISIBLE);
		// setPadding takes pixels, so this spacing is not scaled by screen density.
		bar.getLogoView().setPadding(30, 10, 30, 10);
		bar.setTitleText(titleString);
		bar.getTitleTextButton().setTextColor(getResources().getColor(R.color.title_text_color));
	}
	
	protected void setupTitleBar(int titleString, int id){
		AbTitleBar bar = getTitleBar();
		bar.setBackgroundResource(id);
		bar.getLogoView().setImageResource(R.mipmap.team_back_arrow);
		bar.getLogoView().setVisibility(TextView.VISIBLE);
		bar.getLogoView().setPadding(30, 10, 30, 10);
		bar.setTitleText(titleString);
		bar.getTitleTextButton().setTextColor(getResources().getColor(R.color.title_text_color));
	}
	
	/**
	 * Empty hook that subclasses override; it is called only once registerNetReceiver has run.
	 */
	protected void onResponse(Context context, Intent intent) {
	}

	/**
	 * Empty hook for keep-alive pushes; it is called only once registerPushReceiver has run.
	 */
	protected void onPushArrived(Context context, Intent intent) {
	}

	/**
	 * Sends the request as a SEND_REQUEST broadcast limited to this app's package. The "type"
	 * extra is left out when method is null. The tag is the value subclasses compare in onResponse
	 * to match a reply to its request.
	 */
	protected final void requestNetwork(Req params, String method, int tag) {

		Intent in = new Intent("com.brilevik.network.SEND_REQUEST").putExtra(
				"param", params);
		in.setPackage(getPackageName());
		if (method != null) {
			in.putExtra("type", method);
		}
		in.putExtra("tag", tag);
		sendBroadcast(in);
	}

	/**
	 * Sends a command broadcast on the KEEP_ALIVE action, with is_command true and the command
	 * name "startup".
	 */
	protected final void startKeepAliveService() {
		sendBroadcast(new Intent("com.brilevik.network.KEEP_ALIVE")
				.putExtra("is_command", true).putExtra("command", "startup"));
	}

	protected final void shutdownKeepAliveService() {
		sendBroadcast(new Intent("com.brilevik.network.KEEP_ALIVE")
				.putExtra("is_command", true).putExtra("command", "shutdown"));
	}

	/**
	 * Uses the same KEEP_ALIVE action as the commands, but carries a "message" extra and no
	 * is_command flag, and is limited to this package.
	 */
	protected final void sendMessage(BaseMsg msg) {
		Intent in = new Intent("com.brilevik.network.KEEP_ALIVE");
		in.setPackage(getPackageName());
		in.putExtra("message", msg);
		sendBroadcast(in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpBr != null)
			unregisterReceiver(httpBr);
		if (pushBr != null)
			unregisterReceiver(pushBr);
		if (exitBr != null)
			unregisterReceiver(exitBr);
		if (logoutBr != null)
			unregisterReceiver(logoutBr);
		httpBr = null;
		pushBr = null;
		exitBr = null;
		logoutBr = null;
	}

	@Override
	public void onBackPressed() {
		if(menu != null && menu.isMenuShowing()){
			menu.showContent();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * time is the vibration length in milliseconds.
	 */
	protected void vibrate(long time){
		Vibrator myVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		myVibrator.vibrate(time);
	}
	
	/**
	 * Walks every NetworkInfo the ConnectivityManager reports, printing each one's state and type,
	 * and returns true at the first CONNECTED entry. It returns false when the manager is null,
	 * the array is empty, or nothing is connected. The activity argument is used only to reach the
	 * application context.
	 */
	public boolean isNetworkAvailable(Activity activity){
		boolean isConnect = false;
		Context context = activity.getApplicationContext();
		//获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!= null){
				//获取网络连接管理的对象
				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
				if(info!=null&&info.length>0) {
					for (int i=0;i<info.length ; i++){
						System.out.println(i + "===状态===" + info[i].getState());
						System.out.println(i + "===类型===" + info[i].getTypeName());
						//判断当前网络状态是否处于连接状态
						if(info[i].getState() == NetworkInfo.State.CONNECTED){
							isConnect = true;
							break;
						}
					}
				}
		}
		return isConnect;
	}
	
	/**
	 * 发送指定 action 的广播
	 * @param act
	 */
	protected void broadcast(String act){
		sendBroadcast(new Intent(act));
	}
	
	/**
	 * Must be set before a logout broadcast arrives to have any effect, because the receiver reads
	 * the flag at delivery time.
	 */
	protected void setIgnoreLogoutBroadcast(boolean b){
		ignoreLogoutBroadcast = b;
	}
	
	public void showProgress(String text){
		AbDialogUtil.showProgressDialog(this, 0, text);
	}
	
	/**
	 * The text argument is ignored; this removes whatever dialog AbDialogUtil is showing for this
	 * activity.
	 */
	public void hideProgress(String text){
		AbDialogUtil.removeDialog(this);
	}
}
