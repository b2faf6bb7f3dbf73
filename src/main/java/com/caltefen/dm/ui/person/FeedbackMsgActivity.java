/*
 * Shows the feedback conversation as a chat list and lets the user add to it. initView wires the
 * views and starts the history fetch through XutilsPost, whose callback may replace mDataArrays
 * with the fetched list and always installs an adapter. Sending goes through xUtilsPost
 * (lower-case x). On a "true" reply it appends the sent text to mDataArrays and refreshes the
 * adapter, so both requests share that list and the adapter built over it.
 */
package com.caltefen.dm.ui.person;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.caltefen.dm.R;
import com.caltefen.dm.adapter.ChatMsgViewAdapter;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.ChatMsgEntity;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.fragement.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *
 * 意见反馈
 *
 */
public class FeedbackMsgActivity extends SwipeBackActivity implements View.OnClickListener {


    private TitleView mTitle;

    private Button          mBtnSend;
    private EditText        mEditTextContent;
    private ListView        mListView;

    /**
     * Null until the history callback runs; the send callback checks for null before notifying it.
     */
    private ChatMsgViewAdapter mAdapter;
    /**
     * Starts as an empty list, so a send that succeeds before the history arrives still has a list
     * to append to. The history callback replaces it when messages come back.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback_msg);
        ViewUtils.inject(this);
        initView();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);

    }

    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("意见反馈");
        mTitle.setLeftButton("返回",
                new TitleView.OnLeftButtonClickListener() {
                      @Override
                      public void onClick(View button) {
                             finish();
                      }
                });


        mListView = (ListView) findViewById(R.id.listview);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

        XutilsPost();
    }



    /**
     * Fetches the stored feedback messages with an empty body. When the callback runs, it sets an
     * adapter in both branches, so the list is attached whether or not any messages exist.
     */
    private void XutilsPost() {


        WebRequestExcutor.ThreadExcuteXutilsMethod(ChatMsgEntity.class,
                new WebRequestDTO("bh.sys.suggest.get", "1.0", "",
                        new ICallBackExcute<List<ChatMsgEntity>>() {

                            @Override
                            public void Excute(List<ChatMsgEntity> messages) {

                                LogUtils.e("==========",messages.size()+"");

                                // When messages come back, the fetched list itself becomes
                                // mDataArrays, and later sends append to it. When none come back,
                                // the adapter wraps the existing list, which may already hold
                                // messages sent before the reply.
                                if(messages.size() > 0) {
                                    mDataArrays = messages;
                                    mAdapter = new ChatMsgViewAdapter(FeedbackMsgActivity.this,mDataArrays);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    // Scrolls to the last row so the newest message is visible. A
                                    // single message is skipped because it is already the only
                                    // row.
                                    if(mDataArrays.size() > 1) {
                                        mListView.setSelection(mListView.getCount() - 1);
                                    }


                                } else {
                                    mAdapter =new ChatMsgViewAdapter(FeedbackMsgActivity.this,mDataArrays);
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        }));
    }

    /**
     * 设置状态栏透明的方法
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    @Override
    public void onClick(View v) {
        if(mBtnSend == v) {
            // The text is trimmed before checking, so whitespace-only input is refused with a
            // centred toast. xUtilsPost still sends the untrimmed text.
            if(mEditTextContent.getText().toString().trim().length() >0) {
                xUtilsPost();
            } else {
                ToastView.ShowTotastCenter(getApplicationContext(),"反馈信息不能空");
            }
        }
    }


    /**
     * Posts only the Content field, with no type code or label, to the suggest post service at
     * version 1.0.
     */
    private void xUtilsPost() {

        JSONObject jsonObject = new JSONObject();
        final String content = mEditTextContent.getText().toString();
        try {
            jsonObject.put("Content", content);
        } catch(Exception e) {
            e.printStackTrace();
        }
        WebRequestExcutor.ThreadExcuteXutilsMethod(String.class,
                new WebRequestDTO("bh.sys.suggest.post", "1.0", jsonObject+"",
                        new ICallBackExcute<String>() {

                            @Override
                            public void Excute(String str) {

                                LogUtils.e("提交信息",str);
                                // Only the exact string "true" counts as success; on failure
                                // nothing is appended and the input box keeps its text.
                                if(str.equals("true")) {
                                    ToastView.ShowTotastCenter(getApplicationContext(), "感谢您的宝贵意见");
                                    // On success the message is echoed locally instead of
                                    // refetching: the text that was sent, whatever was typed while
                                    // the request was pending. The date is the device clock in
                                    // milliseconds. Before the history has come, the list it builds
                                    // shows the message.
                                    ChatMsgEntity entity = new ChatMsgEntity();
                                    entity.setDate(System.currentTimeMillis());
                                    entity.setMessage(content);
                                    entity.setIsComMeg(true);
                                    mDataArrays.add(entity);
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Clears the input only after a success, then jumps to the
                                    // last row, which is the message just appended.
                                    mEditTextContent.setText("");
                                    mListView.setSelection(mListView.getCount() - 1);
                                } else {
                                    ToastView.ShowTotastCenter(getApplicationContext(), "Sorry,提交失败");
                                }
                            }
                        }));
    }



}
