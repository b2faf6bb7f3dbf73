/* Stand-in for umeng's social SDK (com.umeng.socialize, served by no registry): a sign-in and sharing service
 * that is not rebuilt here; it keeps what it is given to share and shows the platforms on a share board. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Content is only stored; the board lists the platform enum names, picking one shares nothing, and
 * forceToShowShareBoard is ignored.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final List<BaseShareContent> shareContents = new ArrayList<BaseShareContent>();

    public SocializeConfig getConfig() {
        return config;
    }

    /** Keeps the content for its platform, replacing what that platform had. */
    public void setShareMedia(BaseShareContent content) {
        for (int i = 0; i < shareContents.size(); i++) {
            if (shareContents.get(i).getClass() == content.getClass()) {
                shareContents.set(i, content);
                return;
            }
        }
        shareContents.add(content);
    }

    /** What the share board was given. */
    public List<BaseShareContent> getShareContents() {
        return shareContents;
    }

    /** Shows the share board: one row per configured platform. */
    public void openShare(Activity activity, boolean forceToShowShareBoard) {
        List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, null).show();
    }
}
