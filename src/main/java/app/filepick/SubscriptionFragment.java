/*
 * Shows subscription offers in a horizontal list and turns clicks into billing tasks; two text
 * links open the privacy page or a terms fragment instead. onCreateView reuses the BillingManager
 * kept in App.settingsManager, creating it when that field is null, and sets this fragment as its
 * listener. onDestroyView removes that listener only while it still points here. purchase maps a
 * product type to a restore or purchase task and runs it at once when the billing client is ready.
 * Otherwise it parks the task as the manager's pending task and starts the connection.
 */
package app.filepick;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingManager;
import app.netstats.ChannelHelper;
import app.subscription.SubPage;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.WebLoadActivity;
import com.dalterel.lyhjhc.bean.SubBean;

public class SubscriptionFragment extends Fragment implements BillingManager.BillingCallback, View.OnClickListener {
    public String TAG = "google订阅_";
    /**
     * The purchase button reads the offer at this index, so it must be a valid position in the
     * adapter.
     */
    public int selectedPosition = 0; //默认选择第0项

    public View rootView;
    public RecyclerView recyclerView;
    public SubPage adapter;
    public Button purchaseButton;
    public BillingManager billingManager;
    public TextView lifetime, tips, privacy;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.policy:
                Log.e("TAG", "Net: 渠道号为===:google");
                // The page address carries the language code from ChannelHelper and its channel
                // parameters as query values.
                WebLoadActivity.launch(getContext(),
                        getContext().getString(R.string.privacy),
                        "https://privacy.vendor.example/app/privacy?name=phoneClone&os=android"
                                + "&language="
                                + ChannelHelper.getLanguageCode() + ChannelHelper.buildChannelParam(getContext()));
                break;

            case R.id.usernotify:
                // The terms fragment is added on top of what R.id.fragment_container already
                // holds, not in place of it, and the transaction is not put on the back stack.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, new SubTermsFragment());
                fragmentTransaction.commit();

                break;

            case R.id.purchase_lifetime:
                // The lifetime link sends type 1 into purchase, which takes the restore path.
                purchase(1);
                break;

            case R.id.purchase_button:
                // The selected offer's own product type picks the task. A type outside 1 to 5
                // makes purchase return without doing anything.
                purchase(((SubBean) adapter.getItem(selectedPosition)).getProduct_type());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscribe_layout, container, false);
        // One BillingManager is shared through App and built with the application context, so it
        // is not tied to this fragment's activity.
        if (App.settingsManager == null) {
            App.settingsManager = new BillingManager(App.appContext);
        }

        billingManager = App.settingsManager;
        // The manager holds a single listener, so a newer view of this screen replaces this one.
        billingManager.listener = this;
        recyclerView = rootView.findViewById(R.id.product_list_recycler_view);
        purchaseButton = rootView.findViewById(R.id.purchase_button);
        lifetime = rootView.findViewById(R.id.purchase_lifetime);
        tips = rootView.findViewById(R.id.usernotify);
        privacy = rootView.findViewById(R.id.policy);

        lifetime.setOnClickListener(this);
        tips.setOnClickListener(this);
        privacy.setOnClickListener(this);

        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener(SubscriptionFragment.this));

        purchaseButton.setOnClickListener(this);
        // 初始化适配器
        Log.e(TAG, "initViewgoogle数组大小: " + BillingManager.getSubBeans());
        // The offer list is read from getSubBeans once, at the moment this adapter is built.
        adapter = new SubPage(BillingManager.getSubBeans());

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter); // 将适配器设置给RecyclerView
        // 设置点击事件监听器
        adapter.listener = new ListenerHolder(SubscriptionFragment.this);

        // new Handler() binds to the looper of the current thread, which is the main thread in
        // onCreateView, so SubListUpdater runs there about 1000 ms later.
        new Handler().postDelayed(new SubListUpdater(SubscriptionFragment.this), 1000);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A closed screen stops receiving billing results, unless a newer one already took over.
        if (billingManager.listener == this) {
            billingManager.listener = null;
        }
    }

    /**
     * Type 1 re-reads the owned subscription (the store sells no lifetime product). Types 2 to 5
     * start the weekly, monthly, half-year or yearly subscription. Any other type returns without
     * starting a task.
     */
    public final void purchase(int type) {
        Log.e(TAG, "发送消息去支付: " + type);
        BillingManager manager = this.billingManager;
        // The activity from getActivity() is passed to whichever task is built below.
        Activity activity = getActivity();
        Log.e("TAG", "purchase: 调用购买" + type);
        BillingManager.ActivityTask task;
        if (type == 1) {
            task = manager.new RestoreTask(activity);
        } else if (type == 2) {
            task = manager.new ProductPurchaseTask(activity, "airdrop.weekly.all_features");
        } else if (type == 3) {
            task = manager.new ProductPurchaseTask(activity, "airdrop.monthly.all_features");
        } else if (type == 4) {
            task = manager.new ProductPurchaseTask(activity, "airdrop.half_year.all_features");
        } else if (type == 5) {
            task = manager.new ProductPurchaseTask(activity, "airdrop.yearly.all_features");
        } else {
            return;
        }
        // Run right away when connected, otherwise keep the task until the connection is set up
        if (manager.billingClient.isReady()) {
            task.onBillingReady(manager.billingClient);
        } else {
            // The manager itself is passed as the connection listener. pendingTask holds a single
            // task, so a second request made before setup finishes replaces the first.
            manager.pendingTask = task;
            manager.billingClient.startConnection(manager);
        }
    }

}
