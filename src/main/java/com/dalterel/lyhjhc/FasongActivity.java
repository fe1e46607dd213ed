/*
 * Shows a six-cell grid of data categories to send (photos, videos, contacts, music, software and
 * calendar), each with a checked flag and the size of the selected items. refreshCategories builds
 * the rows from App's shared typeFiles lists, and both onResume and LoadDataTask clear the row
 * list before calling it. LoadDataTask maps a row's category to a type code and fills the shared
 * list on first use from media scans, installed apps, contacts or calendar events. It then sets
 * every item's checked flag to the opposite of the row's flag. The bottom button opens a dialog
 * leading to the device list when Wi-Fi is on, gated by an MMKV flag or a chance count in
 * preferences.
 */
package com.dalterel.lyhjhc;

import adapters.ItemListAdapter;
import app.media.CalendarUtil;
import app.media.FileInfo;
import app.media.FileTask;
import app.media.MediaScanner;
import app.media.StatusBarUtil;
import app.transfer.BaseActivity;
import app.ui.AdClickLogger;
import app.ui.DismissClickListener;
import app.ui.MessageDialog;
import app.ui.OpenVipClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.activity.DeviceListActivity;
import com.tencent.mmkv.MMKV;

import cpuProgress.AppListReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FasongActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public static final int DEFAULT_VALUE = 0;
    public GridView gridView;
    public ImageView backButton;
    public String TAG = "FasongActivity";
    public BaseAdapter adapter = null;
    /**
     * Rows for the grid, shared with CategoryAdapter; refreshCategories appends six entries in a
     * fixed order that onItemClick depends on.
     */
    public ArrayList<FileTask> items = null;

    public Dialog dialog;
    public MessageDialog loadingDialog;

    /**
     * Marks every item of the cached list for the type as checked. Because getTypeFiles returns
     * the cached list itself, the change shows in App.typeFiles and in later size sums; an empty
     * or uncached type changes nothing.
     */
    public void selectAll(int type) {
        List<FileInfo> list = App.getTypeFiles(type);
        Log.e(TAG, "allCheck: ==b" + type);
        Log.d("TAG", "allCheck: " + list);
        for (FileInfo fileInfo : list) {
            fileInfo.checked = true;
        }
    }

    /**
     * Clears checked on each cached item of the type; an empty list is only logged.
     */
    public void deselectAll(int type) {
        List<FileInfo> list = App.getTypeFiles(type);
        if (list.size() <= 0) {
            Log.e("TAG", "文件小于零!");
        } else {
            for (FileInfo fileInfo : list) {
                fileInfo.checked = false;
            }
        }
    }

    /**
     * Copies the cached list, adds up size over the checked items, then divides by 1000 and then
     * by 1024; for example, checked sizes totalling 2,048,000 give 2048 and then 2.0.
     */
    public final float selectedSizeMb(int type) {
        float sum=0;
        ArrayList<FileInfo> list = new ArrayList<>();
        list.addAll(App.getTypeFiles(type));
        for (FileInfo file : list) {
            if (file.checked) {
                Log.d(TAG, "----个tiele_rom: " + sum);
                sum = sum+file.size;
            }
        }
        sum=sum/1000/1024;
        return  sum;
    }

    /**
     * Returns true at the first checked item; an empty list gives false.
     */
    public boolean hasSelected(List<FileInfo> list) {
        for (FileInfo file : list)
            if (file.checked)
                return true;
        return false;
    }

    /**
     * Loads one category and toggles its selection off the UI thread, with a loading dialog shown
     * around the work; the Boolean result is true when the category still has no items afterwards.
     */
    public class LoadDataTask extends AsyncTask<FileTask, Integer, Boolean> {
        @Override
        public Boolean doInBackground(FileTask... fileTasks) {
            Context context = FasongActivity.this;
            // Category labels are accepted in English or Chinese; anything unmatched becomes type
            // 500, which none of the loaders below handle.
            int type = 0;
            switch (fileTasks[0].category) {
                case "contact":
                case "联系人":
                    type = 1;
                    break;
                case "Photo":
                case "照片":
                    type = 2;
                    break;
                case "video":
                case "视频":
                    type = 4;
                    break;
                case "music":
                case "音乐":
                    type = 3;
                    break;
                case "software":
                case "软件":
                    type = -1;
                    break;
                case "schedule":
                case "日程":
                    type = 5;
                    break;
                default:
                    type = 500;
                    break;
            }
            List<FileInfo> list = App.getTypeFiles(type);
            // Loading happens only when the cached list is empty. A filled list is reused, and a
            // category that loaded nothing is tried again on the next run.
            if (list.size() == 0) {
                if (type == -1) {
                    PackageManager manager = App.getContext().getPackageManager();
                    list = AppListReader.getInstalledApps(manager);
                } else if (type == 2) {
                    String[] postfixs = {".jpg", ".jpeg"};
                    list = MediaScanner.scanFiles(App.getContext(), postfixs);
                } else if (type == 3) {
                    list = MediaScanner.scanFiles(App.getContext(), new String[]{".mp3"});
                    // Music is scanned first and then passed through processFiles.
                    list = MediaScanner.processFiles(App.getContext(), list, 3);
                } else if (type == 4) {
                    String[] postfixs = {".mp4"};
                    list = MediaScanner.scanFiles(App.getContext(), postfixs);
                } else if (type == 1) {
                    Uri myUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    list = new ArrayList<>();
                    // Queries phone numbers with display names. Each row becomes a FileInfo of
                    // fileType 1, with the name as title and the number in sizeText; a null cursor
                    // leaves the list empty.
                    Cursor phone = context.getContentResolver().query(myUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    while (phone != null && phone.moveToNext()) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.fileType = 1;
                        fileInfo.title = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        fileInfo.sizeText = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        list.add(fileInfo);
                    }
                    if (phone != null) {
                        phone.close();
                    }
                } else if (type == 5) {
                    // Each event CalendarUtil returns for this year is stored as its JSON text in
                    // dateText; an entry that fails getJSONObject is skipped and the rest are
                    // kept.
                    JSONArray jsonArray = CalendarUtil.getEventsThisYear(context);
                    list = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsObj;
                            FileInfo fileInfo = new FileInfo();
                            try {
                                jsObj = jsonArray.getJSONObject(i);
                                fileInfo.dateText = jsObj.toString();
                                list.add(fileInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // For type 500 a null list is stored, and getTypeFiles later reads it back as
                    // empty.
                    list = null;
                }
                App.addTypeFile(type, list);
            }

            // The row's current flag drives a toggle: if it is unchecked, every item of the
            // category is selected; if it is checked, they are all cleared. An unmatched category
            // falls through both switches unchanged.
            boolean IS = fileTasks[0].checked;
            if (IS == false){
                Log.e(TAG, "false设置为全选=====: "+IS);
                switch (fileTasks[0].category) {
                    case "contact":
                    case "联系人":
                        selectAll(1);
                        break;
                    case "Photo":
                    case "照片":
                        selectAll(2);
                        break;
                    case "video":
                    case "视频":
                        selectAll(4);
                        break;
                    case "music":
                    case "音乐":
                        selectAll(3);
                        break;
                    case "software":
                    case "软件":
                        selectAll(-1);
                        break;
                    case "schedule":
                    case "日程":
                        Log.e(TAG, "oncheBox: 日程选中");
                        selectAll(5);
                        break;
                }
        } else {
                //true 去勾选
                Log.e(TAG, "ture设置为取消全选=====: "+IS);
                switch (fileTasks[0].category) {
                    case "contact":
                    case "联系人":
                        deselectAll(1);
                        break;
                    case "Photo":
                    case "照片":
                        Log.e("132", "oncheBox:取消全xuan");
                        deselectAll(2);
                        break;
                    case "video":
                    case "视频":
                        deselectAll(4);
                        break;
                    case "music":
                    case "音乐":
                        deselectAll(3);
                        break;
                    case "software":
                    case "软件":
                        deselectAll(-1);
                        break;
                    case "schedule":
                    case "日程":
                        deselectAll(5);
                }

            }

            // 该类型数据动态获取为空时 提醒文件为空
            String category = fileTasks[0].category;
            // The category is mapped again so that the emptiness check reads the list as it is
            // stored after loading; a true result makes onPostExecute show the empty-data toast.
            int type2 = 0;
            switch (category) {
                case "contact":
                case "联系人":
                    type2 = 1;
                    break;
                case "Photo":
                case "照片":
                    type2 = 2;
                    break;
                case "video":
                case "视频":
                    type2 = 4;
                    break;
                case "music":
                case "音乐":
                    type2 = 3;
                    break;
                case "software":
                case "软件":
                    type2 = -1;
                    break;
                case "schedule":
                case "日程":
                    type2 = 5;
                    break;
                default:
                    type2 = 500;
                    break;
            }
            if (App.getTypeFiles(type2).size() == 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            // Kept in a field so onPostExecute can dismiss it once the work finishes.
            loadingDialog = new MessageDialog(FasongActivity.this, "正在加载...");
            loadingDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(FasongActivity.this, "该类型数据为空!", Toast.LENGTH_SHORT).show();
            }
            // Cleared on the UI thread so the rebuilt rows replace the old ones instead of being
            // added after them.
            items.clear();
            // The rebuilt rows pick up the new checked flags and selected sizes from the shared
            // lists.
            refreshCategories();
            adapter.notifyDataSetChanged();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fasong);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout topLayout = findViewById(R.id.bannerContainer);
        gridView = findViewById(R.id.fasong_grid);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView.setText(getString(R.string.shebeifasong));

        backButton.setOnClickListener(this);
        CardView iv = (CardView) findViewById(R.id.google);
        iv.setOnClickListener(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.wrcon), 0);


        items = new ArrayList<>();
        // The adapter holds the same items list, so later clear-and-refresh passes appear after
        // notifyDataSetChanged.
        adapter = new CategoryAdapter(items, R.layout.activity_item);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position n opens MainfragmentActivity with pos n+1, matching the row order
                // from refreshCategories; for example, the videos row at position 1 passes pos 2.
                // Any other position throws.
                switch (position) {
                    case 0:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 1));
                        break;
                    case 1:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 2));
                        break;
                    case 2:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 3));
                        break;
                    case 3:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 4));
                        break;
                    case 4:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 5));
                        break;
                    case 5:
                        startActivity(new Intent(FasongActivity.this, MainfragmentActivity.class).putExtra("pos", 6));
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + position);
                }

            }
        });
    }

    /**
     * The category grid's adapter: each row's checkbox chooses or clears its whole category.
     */
    public class CategoryAdapter extends ItemListAdapter<FileTask> {
        public final FasongActivity outer = FasongActivity.this;

        public CategoryAdapter(List<FileTask> items, int layout) {
            super(items, layout);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Each getView call attaches a new TaskClickListener that ties the checkbox to the
            // FileTask at this position.
            view.findViewById(R.id.checkbox).setOnClickListener(new TaskClickListener(this, items.get(position)));
            return view;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.google:
                int cadsNumger;
                // If boolean v in the MMKV store VV is true, the bottom dialog opens at once.
                // Otherwise the chance count in the data preferences must be above zero; at zero,
                // or when the key is absent, a dialog with ad, cancel and one more button opens
                // instead.
                boolean as = MMKV.mmkvWithID("VV").decodeBool("v");
                if (as) {
                    showBottomDialog();
                    return;
                } else {
                    cadsNumger = App.prefs.getInt("chance", 0);
                }
                if (cadsNumger > 0) {
                    Log.e(TAG, "onClick" + "google剩余次数: " + App.prefs.getInt("chance", 0));
                    showBottomDialog();
                } else {
                    //提示广告
                    dialog = new Dialog(FasongActivity.this);
                    dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
                    dialog.setContentView(R.layout.sample_admob_ads_dialog_layout);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.animStyle;//添加动画
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    // 设置窗口高度为包裹内容
                    dialog.getWindow().setLayout((int) (FasongActivity.this.getWindow().getDecorView().getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                    Button btn_ad = (Button) dialog.findViewById(R.id.btn_ad);
                    dialog.show();
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this));
                    dialog.findViewById(R.id.üpChenuenLon).setOnClickListener(new OpenVipClickListener(this));
                    dialog.findViewById(R.id.btn_ad).setOnClickListener(new AdClickLogger(this));
                }
        }
    }

    /**
     * Wires the bottom dialog's close, Wi-Fi and spc views to one listener that holds a reference
     * to the dialog.
     */
    public class WifiDialogHandler implements View.OnClickListener {
        public Dialog dialog;
        public ImageView close;
        public LinearLayout wifi;
        public LinearLayout spc;

        public WifiDialogHandler(View layoutView, Dialog dialog) {
            close = (ImageView) layoutView.findViewById(R.id.close);
            wifi = (LinearLayout) layoutView.findViewById(R.id.wifi);
            spc = (LinearLayout) layoutView.findViewById(R.id.spc);
            this.dialog = dialog;
            ButterKnife.bind(this, layoutView);
            wifi.setOnClickListener(this);
            close.setOnClickListener(this);
            spc.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every click dismisses the dialog first. Only the Wi-Fi view then navigates; close
            // and spc just dismiss.
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.wifi:
                    // wifi已打开时进入设备列表，否则跳转到wifi设置
                    Activity activity = FasongActivity.this;
                    if (((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                        startActivity(new Intent(FasongActivity.this, DeviceListActivity.class));
                    } else {
                        Toast.makeText(v.getContext(), "需要打开wifi", Toast.LENGTH_LONG).show();
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                    break;
            }
        }


    }

    /**
     * Shows the dialog_content layout as a full-width dialog anchored at the bottom, with y set to
     * the display height; a touch outside cancels it. The WifiDialogHandler built after show stays
     * reachable only through the listeners it sets.
     */
    public final void showBottomDialog() {
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View inflate = this.getLayoutInflater().inflate(R.layout.dialog_content, null);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        new WifiDialogHandler(inflate, dialog);
    }

    /**
     * Appends one FileTask per category in the order photos, videos, contacts, music, software,
     * calendar. Each row records whether any item is checked and the selected size from
     * selectedSizeMb. It only appends, so callers have to clear items first.
     */
    public final void refreshCategories() {
        float sum = 0;
        boolean goole;
        sum = selectedSizeMb(2);
        Log.e(TAG, "选中jpeg大小: "+sum);
        goole= hasSelected(App.getTypeFiles(2));
        // Above 1024 the size is divided by 1024, rounded to one decimal and given a Gb suffix, so
        // 1536 becomes 1.5Gb. Otherwise it is rounded to two decimals with Mb, so 12.346 becomes
        // 12.35Mb.
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            Log.d("TAG", "sumint的大小G: " + sum);
            items.add(new FileTask(R.drawable.ic_common_photo,goole, getString(R.string.category_photos), sum + "Gb"));
        } else {
            sum = Math.round(sum * 100) / 100f;
            Log.d("TAG", "sumint的大小M: " + sum);
            items.add(new FileTask(R.drawable.ic_common_photo,goole, getString(R.string.category_photos), sum + "Mb"));
        }

        sum = selectedSizeMb(4);
        goole= hasSelected(App.getTypeFiles(4));
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            items.add(new FileTask(R.drawable.ic_common_video, goole,getString(R.string.category_videos), sum  +"Gb"));
        } else {
            sum = Math.round(sum * 100) / 100f;
            items.add(new FileTask(R.drawable.ic_common_video, goole,getString(R.string.category_videos), sum  +"Mb"));
        }


        sum = selectedSizeMb(1);
        Log.e(TAG, "选中contacts大小: "+sum);
        goole=hasSelected(App.getTypeFiles(1));
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            items.add(new FileTask(R.drawable.ic_common_contacts, goole,getString(R.string.category_contacts), sum  +"Gb"));
        } else {
            sum =Math.round(sum*100)/100f;
            items.add(new FileTask(R.drawable.ic_common_contacts,goole, getString(R.string.category_contacts),sum+"Mb"));
        }

        sum = selectedSizeMb(3);
        Log.e(TAG, "选中音乐大小: "+sum);
        goole=hasSelected(App.getTypeFiles(3));
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            Log.d("TAG", "sumint的大小G: " + sum);
            items.add(new FileTask(R.drawable.ic_common_music,goole, getString(R.string.category_music), sum + "Gb"));
        } else {
            sum = Math.round(sum * 100) / 100f;
            items.add(new FileTask(R.drawable.ic_common_music,goole, getString(R.string.category_music),(sum )+"Mb"));
        }

        sum = selectedSizeMb(-1);
        goole=hasSelected(App.getTypeFiles(-1));
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            items.add(new FileTask(R.drawable.ic_common_software, goole,getString(R.string.category_software),(sum)+"Gb"));
        } else {
            sum = Math.round(sum * 100) / 100f;
            items.add(new FileTask(R.drawable.ic_common_software, goole,getString(R.string.category_software),(sum)+"Mb"));
        }

        sum = selectedSizeMb(5);
        Log.e(TAG, "选中calendar大小: "+sum);
        goole=hasSelected(App.getTypeFiles(5));
        if (sum > (1024)) {
            sum = sum / (1024);
            sum = Math.round(sum * 10) / 10f;
            Log.d("TAG", "sumint的大小G: " + sum);
            items.add(new FileTask(R.drawable.ic_common_calendar, goole,getString(R.string.category_calendar), sum + "Gb"));
        } else {
            sum = Math.round(sum * 100) / 100f;
            Log.d("TAG", "sumint的大小M: " + sum);
            items.add(new FileTask(R.drawable.ic_common_calendar,goole, getString(R.string.category_calendar),sum + "Mb"));
        }

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // refreshCategories only appends, so the list is emptied first to keep the grid at six
        // rows. Rebuilding on each return to this screen shows flags changed through the shared
        // cache while the screen was away.
        items.clear();
        refreshCategories();
        adapter.notifyDataSetChanged();
        super.onResume();
    }
}
