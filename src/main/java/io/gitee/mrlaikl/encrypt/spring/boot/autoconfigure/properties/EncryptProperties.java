/*
 * Holds the settings bound from encrypt.* properties, with relaxed names such as
 * encrypt.private-key filling privateKey; the body advice reads method from it and hands the whole
 * object to BodyHttpInputMessage.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @Description 加密配置
 */
@ConfigurationProperties(prefix = "encrypt")
public class EncryptProperties {

    /**
     * 全局加密方式：AES、RSA、SIGN_AND_AES，为空时不处理
     */
    private String method;

    /**
     * AES密钥
     */
    private String secret;

    /**
     * RSA私钥，Base64
     */
    private String privateKey;

    /**
     * RSA公钥，Base64
     */
    private String publicKey;

    /**
     * 签名模式下的应用认证表
     */
    private String tableName = "app_auth";

    /**
     * Defaults to UTF-8 when encrypt.charset is not set.
     */
    private String charset = "UTF-8";

    /**
     * If this is null or blank and the annotation names no method either, the body advice does no
     * processing.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Defaults to app_auth, the table the sign-mode test fills and drops.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
