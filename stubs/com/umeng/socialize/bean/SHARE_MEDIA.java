// Stand-in for umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares
// to, with the names ShareDialog uses for them and the package of each platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("weixin", "com.tencent.mm"),
    WEIXIN_CIRCLE("weixin_circle", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo");

    private final String name;
    private final String packageName;

    SHARE_MEDIA(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
