/*
 * Builds the app's slide-out main menu: a six-entry list whose positions open the find-car,
 * address, remote-control, scanner and settings screens or broadcast an app-wide exit, plus a
 * header showing the stored user's name. Pairing is a chain of calls. The scanner's result string
 * is sent as a request broadcast tagged REQ_MATCH_BY_CODE. The receiver registered in onAttach
 * picks up the response, stores the returned device and makes it the user's default device. The
 * receiver must be registered before any request goes out, and onDestroy removes it.
 */
package com.brilevik.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.model.AbMenuItem;
import com.ab.util.AbToastUtil;
import com.brilevik.domain.model.MatchCode;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqMatchByCode;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.lite.map.ActFindCarN;
import com.brilevik.lite.map.ActRemoteControl;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainMenuFragment extends Fragment{
	private TextView name;
	private ListView list;
	private LeftMenuAdapter adapter;
	private ArrayList<AbMenuItem> items = null;
	private Context context;
	private BroadcastReceiver httpBr;
	private ProgressDialog dialog;
	private String userName;
	private String text = null;
	/**
	 * Taken once from ActBase's shared counter when the class loads, so it differs from other
	 * screens' tags. Every receiver hears the same response broadcast, so this tag is how a reply
	 * is matched to its request.
	 */
	private static final int REQ_MATCH_BY_CODE = ActBase.REQ_TAG_GENERATOR++;

	public interface OnChangeViewListener{
        public void onChangeView(int index,int mIndex);
    }
	private int level=0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept so that onDestroy unregisters the receiver through the same context
		// it was registered on.
		this.context = activity;
		registerNetReceiver();
	}

	protected final void registerNetReceiver() {
		// The null check means a repeat call does not register a second receiver.
		if (this.httpBr == null) {
			this.httpBr = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					MainMenuFragment.this.onResponse(context, intent);
					LogUtil.d("json response ==> ", (intent != null) && (intent.getStringExtra("resp") != null) ? intent.getStringExtra("resp") : "null message");
				}
			};
			IntentFilter filter = new IntentFilter("com.brilevik.network.SEND_RESPONSE");
			getActivity().registerReceiver(this.httpBr, filter);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		this.context.unregisterReceiver(httpBr);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu, null);
		list = (ListView) view.findViewById(R.id.lv_menu_list);
		name = (TextView) view.findViewById(R.id.tv_name);
		items = new ArrayList<AbMenuItem>();
		// The adapter shares the items list that initMenu refills, so initMenu runs after this
		// line and calls notifyDataSetChanged itself.
		adapter = new LeftMenuAdapter(getActivity(), items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				processClickItem(position);
			}
		});
		initMenu();
		// With no stored user, userName keeps its previous value, which is null on first creation,
		// and the header is set from that.
		if (InfoUtil.getUser() != null) {	
			userName = InfoUtil.getUser().getUser_name();
		}
		LogUtil.d("MainMenuFramegent",	"set the User name");

		setUserName(userName);
		return view;
	}

	protected void onResponse(Context context, Intent intent) {
		int tag = intent.getIntExtra("tag", Integer.MIN_VALUE);
		String res = intent.getStringExtra("resp");
		// The progress dialog is dismissed for every response broadcast, including replies tagged
		// for other screens, before the tag is checked.
		if( dialog != null && dialog.isShowing() ) dialog.dismiss();
		if( tag == REQ_MATCH_BY_CODE ){
			// An exception while parsing the reply or storing the device lands in the catch. The
			// success toast therefore appears only when both steps complete.
			try {
				MatchCode match = JSONUtil.jsonStrToObj(MatchCode.class, res);
				doMatchResult( match );
				AbToastUtil.showToast(context, R.string.match_okay);
			} catch (Exception e) {
				e.printStackTrace();
				AbToastUtil.showToast(context, getString(R.string.two_dimensional_code_error) );
			}
		}
	}
	
	/**
	 * Reads the stored user, so a user must already be saved. The device is saved both on its own
	 * and as that user's default, and then the user is saved again.
	 */
	private void doMatchResult( MatchCode res ){
		InfoUtil.saveDevice(res.getDevice());
		User u = InfoUtil.getUser();
		u.setDefaultDevice( res.getDevice() );
		InfoUtil.saveUser(u);
	}

	/**
	 * Sends the scanned pairing URL and the user's key as a request broadcast restricted to this
	 * app's package. The reply arrives later in onResponse, which closes this dialog.
	 */
	private void doMatch(String pairUrl){
		dialog = DialogUtiil.showProgressDialog(getActivity(), getString(R.string.obd_pairing) );
		ReqMatchByCode req = new ReqMatchByCode();
		req.setwUrl(pairUrl);
		req.setUser_pk(""+ InfoUtil.getUser().getPk() );
		getActivity().sendBroadcast( new Intent("com.brilevik.network.SEND_REQUEST").setPackage(getActivity().getPackageName()).putExtra("param", req)
				.putExtra("tag", REQ_MATCH_BY_CODE) );
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the scanner, and its "result" extra holds the pairing URL. Code 1 is
		// the find-car or address screen; a RESULT_OK from either opens the scanner, whose result
		// comes back here under code 0.
		if( resultCode == Activity.RESULT_OK &&requestCode == 0){
			text = data.getStringExtra("result");
			doMatch(text);
		}else if(resultCode == Activity.RESULT_OK &&requestCode == 1){
			startActivityForResult( new Intent(getActivity(), CaptureActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ), 0 );
		}
	}

	private void processClickItem(int position) {
		// Positions follow the order of adds in initMenu. Each branch compares against the hosting
		// activity's class, so picking the screen already shown does nothing. Example: tapping
		// position 3 from ActAddress opens CaptureActivity with code 0, so its result starts
		// pairing.
		Class<?> clz = getActivity().getClass();
		if (position == 0) {
			if (clz != ActFindCarN.class) {
				Log.e("ActFindCarN: ", "OK");

				startActivityForResult(new Intent(getActivity(), ActFindCarN.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ), 1 );
			}
		} else if (position == 1) {
			if (clz != ActAddress.class) {
				startActivityForResult(new Intent(getActivity(), ActAddress.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ), 1 );
			}
		} else if (position == 2) {
			if (clz != ActRemoteControl.class ) {
				startActivity(new Intent(getActivity(), ActRemoteControl.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ));
			}
		} else if (position == 3) {
			if (clz != CaptureActivity.class ) {
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ), 0 );
			}
		} else if (position == 4) {
			if (clz != ActSettings.class) {
				startActivity(new Intent(getActivity(), ActSettings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ));
			}
		} else if (position == 5) {
			InfoUtil.getApp().sendBroadcast(new Intent( ActBase.ACTION_EXIT ) );
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public void initMenu(){	
		// Clearing first makes a repeat call rebuild the six entries instead of appending
		// duplicates.
		items.clear();
		AbMenuItem m = new AbMenuItem();	
		m.setIconId(R.mipmap.icon_find_car);
		m.setText(getString(R.string.find_cat_title));
		items.add(m);
		m = new AbMenuItem();
	   	m.setIconId( R.mipmap.icon_address);
        m.setText(getString(R.string.pick_address_title));
        items.add(m);
        m = new AbMenuItem();
        m.setIconId( R.mipmap.menu_remote_netword);
        m.setText(getString(R.string.title_remote_for_nw));
        items.add(m);
        m = new AbMenuItem();
        m.setIconId( R.mipmap.icon_pair_with_mdroid );
        m.setText(getString(R.string.paired_mirror));
        items.add(m);
        m = new AbMenuItem();
        m.setIconId( R.mipmap.icon_setting);
        m.setText(getString(R.string.setting));
        items.add(m);
        m = new AbMenuItem();
        m.setIconId( R.mipmap.menu_exit_icon);
        m.setText(getString(R.string.quit));
        items.add(m);	
        adapter.notifyDataSetChanged();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The name is re-read on every resume, so a name changed elsewhere appears when the menu
		// returns to the front.
		if (InfoUtil.getUser() != null) {
			userName = InfoUtil.getUser().getUser_name();
			LogUtil.d("getUser().userName",
					InfoUtil.getUser().getUser_name());
		}
		setUserName(userName);
	}

	public void setUserName(String name) {
		// Requires onCreateView to have run, since only that method assigns name.
		this.name.setText(name);
	}

	public void setUserIcon( Drawable icon){
		// setCompoundDrawables uses the drawable's existing bounds, so the caller must set them
		// first or the icon may not show.
		this.name.setCompoundDrawables( icon, null, null,null);
	}
}
