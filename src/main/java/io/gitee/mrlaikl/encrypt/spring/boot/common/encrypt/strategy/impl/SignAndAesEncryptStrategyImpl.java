/*
 * Per-client AES strategy: the secret comes from the app-auth record found through the appKey
 * request header, not from the global properties. Each request's signature is verified with that
 * secret before decryption. Responses are encrypted with the secret of the appKey on the current
 * request. Lookups go through DbUtils, whose repository EncryptAutoConfigure sets up only when the
 * global method is SIGN_AND_AES.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;
import io.gitee.mrlaikl.encrypt.spring.boot.db.AppAuth;
import io.gitee.mrlaikl.encrypt.spring.boot.db.DbUtils;
import io.gitee.mrlaikl.encrypt.spring.boot.util.ServletUtil;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.stereotype.Component;

/**
 * @Description 签名Aes策略实现类
 */
@Component
public class SignAndAesEncryptStrategyImpl implements IEncryptStrategy, InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(SignAndAesEncryptStrategyImpl.class);

    @Resource
    private EncryptProperties config;

    @Override
    public Object encryptBody(Object body, ServerHttpRequest request) {
        try {
            String content = JSONUtil.toJsonStr(body);
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            String respStr = "";
            //3. 获取secret，进行aes 加密
            String appKey = ServletUtil.getHeader(request.getHeaders(), "appKey");

            Assert.notBlank(appKey, "appKey can not be empty！");
            AppAuth appAuth = DbUtils.findAppAuthByAppKey(appKey);
            Assert.notNull(appAuth, "The appKey are not exist!");
            Assert.notBlank(appAuth.getAppSecret(), "The appKey are not exist!");

            // The key bytes are the secret encoded in the configured charset; a 16-character ASCII
            // secret gives 16 bytes and AES-128.
            respStr = SecureUtil.aes(appAuth.getAppSecret().getBytes(config.getCharset())).encryptHex(data);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.info("Before encrypt：({})，After encrypt：({})", content, respStr);
            }
            //4. 将加密后的内容返回
            return respStr;

        } catch (Exception e) {
            //5. 处理异常信息
            LOGGER.error("Encrypt reponse error!", e);
            // Assertion failures raised inside the try are also rewrapped, so callers see a
            // RuntimeException with the original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String decryptBody(HttpHeaders headers, String content) {
        // 1. 检查secret
        String appKey = ServletUtil.getHeader(headers, "appKey");
        Assert.notBlank(appKey, "appKey can not be empty！");
        AppAuth appAuth = DbUtils.findAppAuthByAppKey(appKey);
        Assert.notNull(appAuth, "The appKey are not exist!");
        Assert.notBlank(appAuth.getAppSecret(), "The appKey are not exist!");
        // The signature is checked before any decryption, so an unsigned or wrongly signed request
        // fails even when its ciphertext is valid.
        Assert.isTrue(ServletUtil.checkSign(headers, appAuth.getAppSecret()), "Sign check fail");

        //2. 解密请求内容
        return SecureUtil.aes(appAuth.getAppSecret().getBytes(StandardCharsets.UTF_8)).decryptStr(content);
    }

    @Override
    public Boolean check() {
        // Depends only on the global method, not on any secret: if another global method is
        // configured, @Encrypt(method = SIGN_AND_AES) makes supports return false and the response
        // is not encrypted.
        return EncryptMethodFactory.EncryptMethodEnum.SIGN_AND_AES.name().equalsIgnoreCase(config.getMethod())
                ? Boolean.TRUE : Boolean.FALSE;
    }


    @Override
    public void afterPropertiesSet() {
        EncryptMethodFactory.INSTANCE.addEncryptStrategy(EncryptMethodFactory.EncryptMethodEnum.SIGN_AND_AES, this);
    }

}
