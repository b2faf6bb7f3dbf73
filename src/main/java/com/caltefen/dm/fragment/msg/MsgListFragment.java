/*
 * Inflates the message list layout and returns it as this fragment's view. It registers as a
 * pull-to-refresh and staggered-grid item-click listener, but initView and every callback have
 * empty bodies, so nothing is loaded and pulls or taps do nothing in this code.
 */
package com.caltefen.dm.fragment.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selretro.library.views.StaggeredGridView;
import com.caltefen.dm.R;

/**
 * 消息
 */
public class MsgListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView>, StaggeredGridView.OnItemClickListener {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_msg_list, container, false);
        initView();
        return view;
    }

    private void initView() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

    }

    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position, long id) {

    }
}
