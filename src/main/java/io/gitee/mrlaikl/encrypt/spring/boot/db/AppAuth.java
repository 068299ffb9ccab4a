/*
 * Holds one application's key and secret, matching the app_key and app_secret columns that the
 * sign-mode test inserts.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.db;

/**
 * 应用认证信息
 */
public class AppAuth {

    private String appKey;

    private String appSecret;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
