/*
 * Shows magazine entries in a pull-to-refresh staggered grid, fetched in pages through
 * WebRequestExcutor under the request name bh.scene.magazinelist.get with LastTime, Type and PS
 * sent as JSON. Pulling down clears dataList and resends with Type 0 and an empty LastTime, while
 * pulling up sends Type 1 with the stored LastTime. Each response is appended to dataList; the
 * adapter is built on the first response and only notified afterwards. Tapping an entry opens
 * HostMainActivty for anchor entries or PlaylistActivity otherwise.
 */
package com.caltefen.dm.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selretro.library.views.StaggeredGridView;
import com.caltefen.dm.R;
import com.caltefen.dm.model.JournalModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.scena.HostMainActivty;
import com.caltefen.dm.ui.scena.PlaylistActivity;
import com.caltefen.dm.utils.DataAdapter;
import com.caltefen.dm.utils.NetWork;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JournalFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView>, StaggeredGridView.OnItemClickListener {
    private View view;
    private HttpUtils httpUtils;
    private PullToRefreshStaggeredGridView pull_refresh;
    private StaggeredGridView staggeredGridView;
    private DataAdapter<JournalModel> adapter;
    /**
     * Sent as Type: 0 for the first load and after a pull-down, 1 after a pull-up, and it stays 1
     * until the next pull-down.
     */
    private int Type = 0;
    /**
     * Sent as PS in every request; nothing in this class changes it.
     */
    private int PS = 10;
    private List<JournalModel> dataList = new ArrayList<JournalModel>();
    /**
     * Paging cursor sent as LastTime; it is empty for the first load and after a pull-down.
     */
    private String LastTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_music_journal, container, false);
        initView();
        return view;
    }

    private void initView() {
        pull_refresh = (PullToRefreshStaggeredGridView) view.findViewById(R.id.pull_refresh_staggered_grid);
        pull_refresh.setOnRefreshListener(this);
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        staggeredGridView = pull_refresh.getRefreshableView();
        staggeredGridView.setOnItemClickListener(this);
        httpUtils = new HttpUtils();
        // The first page is requested as soon as the view is built, with Type 0 and an empty
        // LastTime.
        XutilsPost();
    }

    //Xutils的JSON请求
    private void XutilsPost() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LastTime", LastTime);
            jsonObject.put("Type", Type);
            jsonObject.put("PS", PS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String concatenation turns the JSON object into its text form, which is sent with the
        // method name and version 1.0; the callback receives a List of JournalModel.
        WebRequestExcutor.ThreadExcuteXutilsMethod(JournalModel.class, new WebRequestDTO("bh.scene.magazinelist.get", "1.0", jsonObject + "", new ICallBackExcute<List<JournalModel>>() {
            @Override
            public void Excute(List<JournalModel> list) {
                try {
                    // The page is appended to the list the adapter was built with. The row
                    // binder below reads this field, not _objList.
                    dataList.addAll(list);
                    // The adapter is built on the first response only; later responses reuse it
                    // and rely on notifyDataSetChanged to show the grown list.
                    if (adapter == null) {
                        adapter = new DataAdapter<JournalModel>(getActivity(), dataList, R.layout.layout_fragment_music_journal_item, new DataAdapter.InitViewData<JournalModel>() {
                            @Override
                            public void initViewData(View _convertView, List<JournalModel> _objList, int _position, boolean _convertViewIsNull) {
                                ImageView img = (ImageView) _convertView.findViewById(R.id.img);//缩略图
                                ImageView host_id = (ImageView) _convertView.findViewById(R.id.host_id);//主播
                                TextView title = (TextView) _convertView.findViewById(R.id.title);//标题
                                TextView content = (TextView) _convertView.findViewById(R.id.content);//内容
                                if (dataList.get(_position).isIsAnchor()) {
                                    host_id.setVisibility(View.VISIBLE);
                                } else {
                                    host_id.setVisibility(View.GONE);
                                }
                                title.setText(dataList.get(_position).getMagazineTitle());
                                content.setText(dataList.get(_position).getMagazineName());
                                //从图片地址中取出宽x高，按屏幕宽度的一半等比缩放
                                String[] Img = dataList.get(_position).getMagazineThumbPic().split("/");
                                // For a last path segment such as 300x450@q, the splits keep
                                // 300x450 and yield width 300 and height 450; the segment must
                                // hold two integers joined by x before any @.
                                Img = Img[Img.length - 1].split("@")[0].split("x");
                                int imgWidth = Integer.valueOf(Img[0]);
                                int imgHeight = Integer.valueOf(Img[1]);
                                // Width is half the screen and height keeps the aspect ratio,
                                // computed left to right in integer math: with screenWidth 1080,
                                // 540 * 450 / 300 = 810 pixels.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MusicApp.screenWidth / 2, MusicApp.screenWidth / 2 * imgHeight / imgWidth);
                                img.setLayoutParams(layoutParams);
                                ImageLoader.getInstance().displayImage(dataList.get(_position).getMagazineThumbPic(), img);
                                // The cursor for the next pull-up is taken here, from the last
                                // entry in dataList, each time any row is bound, not when a
                                // response arrives.
                                LastTime = dataList.get(dataList.size() - 1).getLastTime();
                            }
                        });
                        staggeredGridView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    // Stops the pull indicator once the new page is in the adapter.
                    pull_refresh.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        if (NetWork.judgeNetWork(getActivity())) {
            // Clearing before the request makes the response replace the list instead of adding
            // after the old entries.
            dataList.clear();
            Type = 0;
            LastTime = "";
            XutilsPost();
        } else {
            Toast.makeText(getActivity(), "当前手机网络不可用!", Toast.LENGTH_LONG).show();
            // No request is sent on this path, so the indicator is stopped here instead of in the
            // callback.
            pull_refresh.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        if (NetWork.judgeNetWork(getActivity())) {
            Type = 1;
            XutilsPost();
        } else {
            Toast.makeText(getActivity(), "当前手机网络不可用!", Toast.LENGTH_LONG).show();
            pull_refresh.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
        // Grid positions index straight into dataList; both branches pass the entry's id under
        // MagazineId.
        if (dataList.get(position).isIsAnchor()) {
            Intent intent = new Intent(getActivity(), HostMainActivty.class);
            intent.putExtra("MagazineId", dataList.get(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PlaylistActivity.class);
            intent.putExtra("MagazineId", dataList.get(position).getId());
            startActivity(intent);
        }
    }
}
