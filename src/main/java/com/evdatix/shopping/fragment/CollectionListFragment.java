/*
 * Shared paging logic for a list of collected items. Subclasses say how to request a page, how to
 * build the adapter and how to add a reply's items; everything else goes through the handler. A
 * request is sent on creation and on every pull. Each reply updates items, total and page, then
 * stops the refresh spinner, redraws the list and toggles the empty view. The adapter and the
 * collection listener hold the same items list, so it is only changed in place.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshScrollView;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of CollectionActivity: the user's collected items, ten a page (pull down reloads, pull up
 * loads the next page), each with a cancel button. Replies: 209/211 a page, 409/411 failed, 506
 * cancelled (obj: the position), 406 not cancelled, 300 the user has to log in.
 */
abstract class CollectionListFragment<T> extends Fragment {

    private final int pageSize = 10;

    protected final List<T> items = new ArrayList<T>();
    protected String token = "";
    protected String language = "";

    /**
     * The next page to request, starting at 1. It advances only when a page reply arrives, so
     * after a failure the same page is asked for again.
     */
    private int page = 1;
    /**
     * The server's count of all collected items, compared with the loaded count to decide whether
     * a pull up may load more.
     */
    private int total = 0;

    private PullToRefreshScrollView scrollView = null;
    private View noDataLayout = null;
    private RecyclerView.Adapter adapter = null;

    protected Handler handler = new WeakHandler(new WeakReference<>(this)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 209:
                case 211:
                    // A first-page reply replaces the list; this is how both a pull down and the
                    // reload after a cancel start over.
                    if (page == 1) {
                        items.clear();
                    }
                    total = addPage(msg.obj);
                    page++;
                    break;
                case 506:
                    // The cast to int selects remove(index) rather than remove(Object); the
                    // position is the one the adapter's listener sent.
                    items.remove((int) msg.obj);
                    total--;
                    // The later pages moved up by one: load again from the first.
                    page = 1;
                    load(page, pageSize);
                    break;
                case 300:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The saved user data is deleted before the login screen opens.
                    SharedPrefsUtil.deleteUserFile(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                default: // 409, 411, 406
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            // This runs after every reply, so the spinner also stops after failures and the empty
            // view follows the list's current size.
            scrollView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /** Asks for a page of the collection; the reply comes to the handler. */
    protected abstract void load(int page, int pageSize);

    /** The list's adapter, which cancels through a CollectionListenerImpl on the handler. */
    protected abstract RecyclerView.Adapter createAdapter();

    /** Adds a loaded page's items and returns the collection's total. */
    protected abstract int addPage(Object reply);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Without a valid login the token stays empty, and the first load is still sent with it.
        if (LoginAction.getInstance().isLoginValid(getActivity(), null)) {
            token = LoginAction.getInstance().getToken(getActivity());
        }
        language = getString(R.string.language_value);
        noDataLayout = view.findViewById(R.id.no_data_lt);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.collection_sv);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.collection_rv);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView sits inside the pull-to-refresh scroll view, so its own nested
        // scrolling is off and the outer view does the scrolling.
        list.setNestedScrollingEnabled(false);
        adapter = createAdapter();
        list.setAdapter(adapter);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                load(page, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With a total of 25 and 20 items loaded, page 3 is requested. At 25 loaded, the
                // no-more toast appears and the pull ends at once, because no reply will come.
                if (items.size() < total) {
                    load(page, pageSize);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                }
            }
        });
        // The first request goes out only after the views are found, since the handler uses them.
        load(page, pageSize);
        return view;
    }
}
