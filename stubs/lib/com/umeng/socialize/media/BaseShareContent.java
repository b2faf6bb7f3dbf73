/* Stand-in for umeng's social SDK (com.umeng.socialize, served by no registry): a sign-in and sharing service
 * that is not rebuilt here; it keeps what it is given to share and shows the platforms on a share board. */
package com.umeng.socialize.media;

/**
 * A plain holder of title, link, text and image; nothing is validated.
 */
public abstract class BaseShareContent {
    private String title;
    private String targetUrl;
    private String shareContent;
    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMImage image) {
        this.shareImage = image;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShareContent() {
        return shareContent;
    }
}
