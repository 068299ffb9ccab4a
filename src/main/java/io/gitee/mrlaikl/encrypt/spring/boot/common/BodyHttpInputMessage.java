/*
 * Replaces an incoming request body with its decrypted form. The constructor reads the whole
 * original body once and resolves the method from the annotation value or the global setting. It
 * then either passes JSON through untouched or decrypts the text with the matching strategy, and
 * getBody serves the result from memory as UTF-8 bytes. In SIGN_AND_AES mode the signature is
 * verified on both paths: by checkSign here, or inside that strategy's decryptBody.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;
import io.gitee.mrlaikl.encrypt.spring.boot.db.AppAuth;
import io.gitee.mrlaikl.encrypt.spring.boot.db.DbUtils;
import io.gitee.mrlaikl.encrypt.spring.boot.util.ServletUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class BodyHttpInputMessage implements HttpInputMessage {
    private final static Logger LOGGER = LoggerFactory.getLogger(BodyHttpInputMessage.class);
    private HttpHeaders headers;
    private InputStream body;

    @Override
    public InputStream getBody() {
        return body;
    }

    @Override
    public HttpHeaders getHeaders() {
        return headers;
    }

    public BodyHttpInputMessage(HttpInputMessage inputMessage, EncryptProperties config, EncryptMethodFactory.EncryptMethodEnum custMethod) {

        this.headers = inputMessage.getHeaders();

        // Reading consumes the original stream, so the wrapped message cannot be read again
        // afterwards.
        String content = ServletUtil.getBodyString(inputMessage);

        String method = StrUtil.isNotBlank(custMethod.getDesc()) ? custMethod.name() : config.getMethod();
        IEncryptStrategy encryptStrategy = EncryptMethodFactory.INSTANCE.getEncryptStrategy(method);

        // A body that already looks like JSON is treated as plaintext.
        if (JSONUtil.isTypeJSON(content)) {
            // 当body为json格式时，不解密，签名模式下仍需校验签名
            if (EncryptMethodFactory.EncryptMethodEnum.SIGN_AND_AES.name().equalsIgnoreCase(method)) {
                checkSign(headers);
            }
            LOGGER.info("Dectypt Fail,Body is not encrypt,body:({})",content);
            this.body = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // All double quotes are removed, so ciphertext sent as a JSON string literal, such as
        // "ab12" with its quotes, reaches decryptBody as ab12.
        String decryptContent = encryptStrategy.decryptBody(headers, StrUtil.replace(content, "\"", ""));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("Before decrypt：({})，After decrypt：({})", content, decryptContent);
        }
        this.body = new ByteArrayInputStream(decryptContent.getBytes(StandardCharsets.UTF_8));

    }

    /**
     * Each failed step throws IllegalArgumentException from Hutool's Assert: a missing appKey
     * header, an unknown key, a blank secret, or a signature that ServletUtil.checkSign rejects.
     */
    private static void checkSign(HttpHeaders headers) {
        String appKey = ServletUtil.getHeader(headers, "appKey");
        Assert.notBlank(appKey, "appKey can not be empty！");
        AppAuth appAuth = DbUtils.findAppAuthByAppKey(appKey);
        Assert.notNull(appAuth, "The appKey are not exist!");
        Assert.notBlank(appAuth.getAppSecret(), "The appKey are not exist!");
        Assert.isTrue(ServletUtil.checkSign(headers, appAuth.getAppSecret()), "Sign check fail");
    }


}
