/*
 * Shows a playlist header and its songs for one magazine, loaded by a single POST to the same
 * magazine-info endpoint. onCreate inflates the layout, injects every annotated view including the
 * title bar, sets the title and back button, then reads MagazineId from the Intent and sends the
 * request. The success callback fills the cover and two texts, appends one SceneMusicsModel per
 * Musics entry to dataList, shows the song count, and attaches MusicAdapter to that list. Row
 * expansion is tracked in currentPosition, which the adapter reads when drawing and writes when a
 * row's more button is tapped.
 */
package com.caltefen.dm.ui.scena;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.base.BaseActivity;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.view.fragement.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单
 */
public class PlaylistActivity extends BaseActivity {

    /**
     * Injected like the other views, so it is ready as soon as ViewUtils.inject returns.
     */
    @ViewInject(R.id.title)
    private TitleView mTitle;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.content_one)
    private TextView content_one;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.music_num)
    private TextView music_num;
    @ViewInject(R.id.listView)
    private ListView listView;
    private HttpUtils httpUtils;
    private ProgressDialog progressDialog;
    /**
     * Shared by reference with MusicAdapter; new rows become visible only after
     * notifyDataSetChanged.
     */
    private List<SceneMusicsModel> dataList;
    private String MagazineId = "";
    private MusicAdapter adapter;
    /**
     * Index of the row whose extra panel is open, or -1 when none is.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, injection, view setup and the request must run in this order, since each step
        // uses what the previous one prepared.
        setContentView(R.layout.layout_scena_playlist);
        ViewUtils.inject(this);
        initView();
        initData();
    }


    private void initView() {

        mTitle.setTitle("歌单");

        // The left button just finishes the activity.
        mTitle.setLeftButton("期刊", new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setFocusable(false);

    }

    private void initData() {
        dataList = new ArrayList<>();
        MagazineId = getIntent().getStringExtra("MagazineId");
        httpUtils = new HttpUtils();
        XutilsPost();
    }

    private void XutilsPost() {
        // Cancelable and not indeterminate; both callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, null, "加载数据....", false, true);
        RequestParams params = new RequestParams();
        try {
            // The magazine id travels as JSON text in the parainfo query parameter, next to the
            // API version.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MagazineId",MagazineId);
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", "" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.scene.magazineinfo.get", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure only the dialog closes; nothing is shown and the list stays empty.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                LogUtils.e("歌单", responseInfo.result + "");
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only Status 0 counts as success; a missing Status defaults to -1.
                    int Status = jsonObject.optInt("Status", -1);
                    if (Status == 0) {
                        // optString yields JSON text for objects too, so the nested BizResult and
                        // Magzine values are each parsed again into their own JSONObject.
                        String BizResult = jsonObject.optString("BizResult", "");
                        JSONObject jsObject = new JSONObject(BizResult);
                        String Magzine = jsObject.optString("Magzine", "");
                        JSONObject jsonResult = new JSONObject(Magzine);
                        String MagazineThumbPic = jsonResult.optString("MagazineThumbPic", "");
                        ImageLoader.getInstance().displayImage(MagazineThumbPic,img);
                        content_one.setText(jsonResult.optString("MagazineName",""));
                        content.setText(jsonResult.optString("MagazineTitle",""));
                        // getJSONArray throws if Musics is missing, after the header has already
                        // been filled; the catch below absorbs it.
                        JSONArray Musics=jsObject.getJSONArray("Musics");
                        for(int i=0;i<Musics.length();i++)
                        {
                            SceneMusicsModel sceneMusicsModel = new SceneMusicsModel();
                            JSONObject jsObject2=Musics.getJSONObject(i);
                            sceneMusicsModel.setMusicName(jsObject2.optString("MusicName",""));
                            sceneMusicsModel.setMusicSigner(jsObject2.optString("MusicSigner",""));
                            sceneMusicsModel.setMusicConver(jsObject2.optString("MusicConver",""));
                            dataList.add(sceneMusicsModel);
                        }
                        // The count is read from dataList after the loop, e.g. 12 entries gives
                        // (共12首).
                        music_num.setText("(共"+dataList.size()+"首)");
                        // Built once on the first success; because it keeps dataList, later data
                        // only needs a notify.
                        if(adapter==null)
                        {
                            adapter=new MusicAdapter(PlaylistActivity.this,dataList);
                            listView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }


                    } else {
                        // Any other Status shows the server's FeedbackResult, possibly an empty
                        // string.
                        Toast.makeText(PlaylistActivity.this, jsonObject.optString("FeedbackResult", ""), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    // Parse errors are only printed; the dialog is already gone.
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Adapts dataList to rows of layout_scena_host_item, the same row layout the host screen uses,
     * and shows a row's hidden panel only at currentPosition.
     */
    class MusicAdapter extends BaseAdapter {
        private Context context;
        private List<SceneMusicsModel> fileTypeList;
        private LayoutInflater inflater;

        /**
         * ListView列表适配器
         *
         * @param fileTypeList
         */
        public MusicAdapter(Activity activity, List<SceneMusicsModel> fileTypeList) {
            this.context = activity;
            this.fileTypeList = fileTypeList;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // returns the number of items that adapter wraps

            return fileTypeList.size();
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public Object getItem(int i) {
            return fileTypeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are plain positions.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            SceneMusicsModel music = fileTypeList.get(position);
            final ViewHolder viewHolder;

            // Inflates only when no view is recycled and caches its children in a ViewHolder kept
            // as the tag, so later binds skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_scena_host_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.song_name = (TextView) view.findViewById(R.id.song_name);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.num = (TextView) view.findViewById(R.id.num);
                viewHolder.more_btn = (ImageView) view.findViewById(R.id.more_btn);
                viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
                viewHolder.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.song_name.setText(music.getMusicName());
            viewHolder.name.setText(music.getMusicSigner());
            // Shown numbers start at 1, so position 0 reads 1.
            viewHolder.num.setText((position + 1) + "");
            ImageLoader.getInstance().displayImage(music.getMusicConver(), viewHolder.img);
            // Rebinding sets a fresh listener so a recycled row's button uses its current
            // position.
            viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening a different row closes the previous one, e.g. open row 3 and tap row
                    // 0: currentPosition becomes 0; tapping the open row again resets it to -1.
                    // notifyDataSetChanged redraws every visible row with the new state.
                    if (currentPosition != position) {
                        currentPosition = position;
                        adapter.notifyDataSetChanged();

                    } else if (currentPosition == position) {
                        currentPosition = -1;
                        adapter.notifyDataSetChanged();

                    }

                }
            });
            // Set in both branches because a recycled row keeps the visibility from its earlier
            // position.
            if (position == currentPosition) {
                viewHolder.linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.linear.setVisibility(View.GONE);
            }


            return view;
        }
    }


    /**
     * Caches one row's child views for reuse in getView.
     */
    class ViewHolder {
        public TextView song_name, num, name;
        public ImageView more_btn, img;
        public LinearLayout linear;

    }


}
