/*
 * Manages six labelled destination slots and sends a chosen slot to the user's default device.
 * Saved addresses live in a map keyed by slot index, stored as JSON in default shared preferences
 * under SEARCH_ADDRESS_KEY. onCreate restores that map in setupAddress before initView builds one
 * row per label. Tapping an empty row opens the picker, and its result fills the slot and saves at
 * once. Tapping a filled row asks for confirmation and sends a request tagged SEND_ADDRESS, which
 * onResponse answers. A second receiver installs finished downloads.
 */
package com.brilevik.lite.map;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.reflect.TypeToken;
import com.brilevik.domain.model.Address;
import com.brilevik.domain.req.ReqCheckLiteVersion;
import com.brilevik.domain.req.ReqDestination;
import com.brilevik.domain.req.ReqGetUserInfo;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.http.util.TextUtils;

public class ActAddress extends ActBase {
    public static final String SEARCH_ADDRESS_KEY = "act_address_list";
    /**
     * Filled in onCreate from string resources. Its six entries fix how many rows initView builds
     * and so the slot indexes 0 to 5.
     */
    private static String[] labels = null;

    /**
     * Each tag takes the next value of ActBase's shared counter. The static tags are taken once
     * per class load and SEND_ADDRESS once per instance, so a response is matched by the tag its
     * request carried.
     */
    public static int REQ_NEW_VERSION = REQ_TAG_GENERATOR++;
    private static int REQ_LOGIN = REQ_TAG_GENERATOR++;
    @AbIocView(id = R.id.ll_container)
    private LinearLayout container;
    @AbIocView(id = R.id.ll_pick, click = "pick")
    private LinearLayout pick;
    private DownloadManager downloadManager;
    private ProgressDialog progressDdialog;
    public final int REQUEST_CODE = 1;
    private final int SEND_ADDRESS = REQ_TAG_GENERATOR++;
    //    地址恢复列表
    private HashMap<Integer, Address> addrList = new HashMap<>();
    /**
     * Looks up the finished download by id in downloadManager, which checkNewVersion assigns. When
     * a row is found, it passes the path of the stored local URI to installNewApk.
     */
    private BroadcastReceiver downloadBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //check status of the download
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(id);
            Cursor c = downloadManager.query(q);
            if (c.moveToFirst()) {
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                installNewApk(Uri.parse(uri).getPath());
            }
            // The cursor is closed whether or not a row matched.
            c.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.act_address);
        labels = new String[]{
                getString(R.string.address_home),
                getString(R.string.address_company),
                getString(R.string.address_preset_1),
                getString(R.string.address_preset_2),
                getString(R.string.address_preset_3),
                getString(R.string.address_preset_4)};
        // Being offline only raises a warning toast; setup continues.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.connect_network), Toast.LENGTH_LONG).show();
        }
        //        注册系统广播下载完成状态
        registerReceiver(downloadBr, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        InfoUtil.getUser();
        setupTitleBar(R.string.pick_address_title);
        isPairDevice();
        setupLeftMainMenu();
        // This restore must come before initView, which reads addrList to fill each row's name.
        setupAddress();
        registerNetReceiver();
        // When the "first" extra is true, the menu is opened and user data is re-requested with
        // the stored login credentials.
        if (getIntent().getBooleanExtra("first", false)) {
            menu.showMenu();
            refreshUserData();

        }
        initView();
    }

    private void checkNewVersion() {
        // The download manager is fetched here so downloadBr can query the download that follows.
        // The request carries the platform and the current version code.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        ReqCheckLiteVersion check = new ReqCheckLiteVersion("android", "" + InfoUtil.getVerc());
        sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST").setPackage(getPackageName()).putExtra("param", check)
                .putExtra("tag", REQ_NEW_VERSION));
    }

    private void refreshUserData() {
        ReqGetUserInfo req = new ReqGetUserInfo();
        req.setPassWord(InfoUtil.getUser().getLogin_pwd());
        req.setUserName(InfoUtil.getUser().getLogin_no());
        sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST").setPackage(getPackageName()).putExtra("param", req)
                .putExtra("tag", REQ_LOGIN));
    }


    private void initView() {
        LayoutInflater inf = getLayoutInflater();
        // The slot index is set as the tag on each row, its label, its name and its delete icon,
        // so a click handler can find the slot from whichever view was tapped.
        for (int i = 0; i < labels.length; i++) {
            View view = inf.inflate(R.layout.act_address_item, null);
            view.setTag(i);
            TextView label = (TextView) view.findViewById(R.id.tv_item_label);
            label.setText(labels[i]);
            label.setTag(i);
            Address addr = getAddress(i);
            TextView name = (TextView) view.findViewById(R.id.tv_item_name);
            name.setTag(i);
            // An empty slot leaves the name text as inflated.
            if (addr != null) {
                name.setText(addr.getAddress());
            }
            view.findViewById(R.id.iv_delete).setTag(i);
            view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(v);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(v);
                }
            });
            container.addView(view);
        }
    }

    private void initViewList(){

    }

    private void isPairDevice() {
        if (InfoUtil.getUser().getDefaultDevice() == null) {
            showDialog();
        }
    }

    private Address getAddress(int index) {
        return addrList.get(index);
    }

    private void removeAddress(int index) {
        // The int is boxed to an Integer key, so this removes that slot's map entry. The change is
        // persisted immediately.
        addrList.remove(index);
        saveAddr();
    }

    private void saveAddr() {
        // The whole map is re-serialized on each save, so the preference always mirrors addrList.
        // commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString(SEARCH_ADDRESS_KEY, JSONUtil.getGson().toJson(addrList)).commit();
    }

    private void installNewApk(String file) {
        LogUtil.d(this, "new apk-" + file);
        File apkfile = new File(file);
        // Opens the file with the package-archive MIME type so the system installer handles it.
        // The new-task flag lets it start as its own task.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString())
                , "application/vnd.android.package-archive");
        startActivity(i);
    }


    public void pick(View view) {
        int id = view.getId();
        // A view without a tag falls back to slot 0.
        int viewTag = 0;
        if (view.getTag()!=null){
            viewTag =(Integer) view.getTag();
        }
        // The ll_pick button opens the picker with extra 1, which onActivityResult ignores because
        // it only accepts values above 1. A row with id ll_item sends its saved address. An empty
        // row opens the picker with slot + 2 as both extra and request code; slot 3 sends 5.
        switch (id) {
            case R.id.ll_pick:
                startActivityForResult(new Intent(ActAddress.this, ActAddressPickerN.class)
                        .putExtra(SEARCH_ADDRESS_KEY, 1), 1);
                break;
            case R.id.ll_item:
                if (getAddress(viewTag) != null) {
                    sendAddress(getAddress(viewTag));
                } else {
                    startActivityForResult(new Intent(ActAddress.this, ActAddressPickerN.class)
                            .putExtra(SEARCH_ADDRESS_KEY, (viewTag + 1) + 1), (viewTag + 1) + 1);
                }

                break;
        }
    }

    public void delete(View view) {
        // The name view is found through the icon's parent, so tv_item_name must sit under that
        // same parent.
        int idx = (Integer) view.getTag();
        removeAddress(idx);
        TextView name = (TextView) ((View) view.getParent()).findViewById(R.id.tv_item_name);
        name.setText("");
    }


    public void setupAddress() {
        // When nothing is stored, the empty map stays. Otherwise the stored JSON replaces the map,
        // and the TypeToken lets Gson turn the JSON's string keys back into Integer keys.
        String ad = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(SEARCH_ADDRESS_KEY, null);
        if (!TextUtils.isEmpty(ad)) {
            this.addrList = JSONUtil.getGson().fromJson(ad, new TypeToken<HashMap<Integer, Address>>(){}.getType());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, and the slot comes from the returned SEARCH_ADDRESS_KEY
        // extra. Trace: slot 0 was sent as 2, so idx becomes 1 after the decrement, and idx - 1 is
        // 0. An existing Address is updated in place; otherwise a new one is made, its name is set
        // to the address text, and missing coordinates become 0.
        if (resultCode == 1) {
            int idx = data.getIntExtra(SEARCH_ADDRESS_KEY, 0);
            if (idx > 1) {

                idx--;
                Address addr = getAddress(idx - 1);
                if (addr == null) {
                    addr = new Address();
                }
                addr.setAddress(data.getStringExtra("address"));
                addr.setName(data.getStringExtra("address"));
                addr.setLatitiude(data.getDoubleExtra("latitude", 0));
                addr.setLongitude(data.getDoubleExtra("longitude", 0));
                // Child order in container matches slot order because initView adds the rows in
                // index order.
                LinearLayout layout = (LinearLayout) container.getChildAt(idx - 1);
                TextView name = (TextView) layout.findViewById(R.id.tv_item_name);
                name.setText(addr.getAddress());
                addrList.put((idx - 1), addr);
                saveAddr();
            }
        }
    }

    private void sendAddress(final Address add) {
        // On confirmation the default device is checked again, and without one the dialog from
        // showDialog appears and nothing is sent. Otherwise the address, the coordinates as
        // strings, and the device and user keys and names go out tagged SEND_ADDRESS. The progress
        // dialog stays up until onResponse.
        DialogUtiil.showAlertDialog(this, getString(R.string.send_address), add.getAddress(), new DialogUtiil.AlertDialogOnClickListener() {

            @Override
            public void PositiveOnClick() {
                if (InfoUtil.getUser().getDefaultDevice() == null) {
                    showDialog();
                    return;
                }
                ReqDestination req = new ReqDestination(add.getAddress(),
                        Double.toString(add.getLatitiude()),
                        Double.toString(add.getLongitude()),
                        "" + InfoUtil.getUser().getDefaultDevice().getPk(),
                        "" + InfoUtil.getUser().getDefaultDevice().getUser_name(),
                        "" + InfoUtil.getUser().getPk(),
                        "" + InfoUtil.getUser().getUser_name());
                requestNetwork(req, null, SEND_ADDRESS);
                progressDdialog = DialogUtiil.showProgressDialog(ActAddress.this, getString(R.string.sending_address));
            }

            @Override
            public void NegativeOnClick() {
            }
        });

    }


    @Override
    protected void onResponse(Context context, Intent intent) {
        // Only SEND_ADDRESS replies are handled. An empty reply counts as failure. SUCCESS and
        // OFFLINE codes get their own toasts, and any other code gets the generic failure toast.
        int tag = intent.getIntExtra("tag", Integer.MIN_VALUE);
        String res = "";
        if (tag == SEND_ADDRESS) {
            res = intent.getStringExtra("resp");
            if (progressDdialog.isShowing()) {
                progressDdialog.dismiss();
            }
            if (!TextUtils.isEmpty(res)) {
                RespSimple simple = JSONUtil.getGson().fromJson(res, RespSimple.class);
                if (ResCodes.SUCCESS.equals(simple.getCode())) {
                    AbToastUtil.showToast(ActAddress.this, getString(R.string.send_address_successful));
                } else if (ResCodes.OFFLINE.equals(simple.getCode())) {
                    AbToastUtil.showToast(ActAddress.this, getString(R.string.car_not_online_send_address_fail));
                } else {
                    AbToastUtil.showToast(ActAddress.this, getString(R.string.send_address_fail));
                }
            } else {
                AbToastUtil.showToast(ActAddress.this, getString(R.string.send_address_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the download receiver registered in onCreate.
        unregisterReceiver(downloadBr);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
