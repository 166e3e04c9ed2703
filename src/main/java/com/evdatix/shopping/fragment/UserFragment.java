/*
 * Shows the user's login state and the counts of collected goods and shops, and sends taps on its
 * rows to the matching screens. refresh is the one place that reads the login state and fills the
 * views. It runs from lazyLoad and, while this page is visible, from onResume. It either asks
 * NetworkRequests for the counts with the stored token or shows zeros. The counts come back as
 * messages to handler, which passes them to showCounts. The three TextView fields are set only in
 * onCreateView, so anything that writes to them must run after it.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.AccountInfoActivity;
import com.evdatix.shopping.activity.CollectionActivity;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.SettingsActivity;
import com.evdatix.shopping.model.CollectionCountModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.util.WeakHandler;

import java.lang.ref.WeakReference;

/**
 * 我的: the login state, the profile, the collected goods and shops with their counts, and the
 * settings. Without a valid login every entry but the settings opens the login screen.
 */
public class UserFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Null until onCreateView; lazyLoad treats a null here as a sign that the views don't exist
     * yet.
     */
    private TextView loginText = null;
    private TextView goodsCountText = null;
    private TextView shopCountText = null;

    /**
     * Receives the replies of getCollectionCount. A 214 message carries a CollectionCountModel
     * whose counts are shown, a 414 message carries a text shown as a toast, and any other value
     * is ignored.
     */
    private Handler handler = new WeakHandler(new WeakReference<>(this)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 214:
                    CollectionCountModel.CollectionCount count = ((CollectionCountModel) msg.obj).getCollect();
                    showCounts(count.getCountCommodity(), count.getCountShop());
                    break;
                case 414:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read again at every refresh and tap rather than stored, so a login or logout made on another
     * screen shows up the next time.
     */
    private boolean isLoggedIn() {
        return LoginAction.getInstance().isLoginValid(getActivity(), null);
    }

    /**
     * Both strings are format resources that take the number; for example, showCounts(0, 0) puts 0
     * into each.
     */
    private void showCounts(int goods, int shops) {
        goodsCountText.setText(getString(R.string.user_goods_collection, goods));
        shopCountText.setText(getString(R.string.user_shop_collection, shops));
    }

    /**
     * Shows the login state and, when logged in, asks the server for the collection counts.
     */
    private void refresh() {
        boolean loggedIn = isLoggedIn();
        loginText.setText(loggedIn ? R.string.user_logged_in : R.string.user_login);
        if (loggedIn) {
            // The counts change only when the reply reaches handler; until then the old numbers
            // stay on screen.
            NetworkRequests.getInstance().getCollectionCount(getActivity(), LoginAction.getInstance().getToken(getActivity()), handler);
        } else {
            // When logged out, the counts are set to zero so that numbers from an earlier login
            // don't remain.
            showCounts(0, 0);
        }
    }

    @Override
    protected void lazyLoad() {
        // lazyLoad can come before onCreateView has found the views; refresh writes to loginText,
        // so it is skipped then.
        if (loginText != null) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on returning from another screen, for example after logging in, but only while
        // this page is the visible one.
        if (isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        loginText = (TextView) view.findViewById(R.id.user_login_tv);
        goodsCountText = (TextView) view.findViewById(R.id.user_goods_collection_tv);
        shopCountText = (TextView) view.findViewById(R.id.user_shop_collection_tv);
        loginText.setOnClickListener(this);
        goodsCountText.setOnClickListener(this);
        shopCountText.setOnClickListener(this);
        view.findViewById(R.id.user_account_info_tv).setOnClickListener(this);
        view.findViewById(R.id.user_settings_tv).setOnClickListener(this);
        // Zero is shown until refresh replaces it.
        showCounts(0, 0);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Settings opens at once. Every other row first picks its Intent, and the login check
        // below then decides between that Intent and the login screen.
        switch (view.getId()) {
            case R.id.user_settings_tv:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return;
            case R.id.user_account_info_tv:
                intent = new Intent(getActivity(), AccountInfoActivity.class);
                break;
            case R.id.user_goods_collection_tv:
                // collectionType is 0 from the goods row and 1 from the shop row.
                intent = new Intent(getActivity(), CollectionActivity.class).putExtra("collectionType", 0);
                break;
            case R.id.user_shop_collection_tv:
                intent = new Intent(getActivity(), CollectionActivity.class).putExtra("collectionType", 1);
                break;
            default:
                // The login row has no target of its own: when logged out, the check below opens
                // LoginActivity; when logged in, the tap does nothing.
                intent = null;
                break;
        }
        if (!isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (intent != null) {
            startActivity(intent);
        }
    }
}
