/*
 * Symmetric strategy keyed by the single global secret. Responses are serialized to JSON and
 * AES-encrypted to a hex string, and requests are decrypted back to text with the same key. The
 * strategy registers itself under AES once Spring injects its properties, and check tells
 * ResBodyAdvice whether a secret is configured.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.stereotype.Component;

/**
 * @Description AES加解密策略实现类
 */
@Component
public class AesEncryptStrategyImpl implements IEncryptStrategy, InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(AesEncryptStrategyImpl.class);

    @Resource
    private EncryptProperties config;

    @Override
    public Object encryptBody(Object body, ServerHttpRequest request) {
        try {
            String content = JSONUtil.toJsonStr(body);
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            String respStr = "";
            //3. 获取secret，进行aes 加密
            String aesKey = config.getSecret();

            Assert.notBlank(aesKey, "The secret are not exist!");

            // The key is the secret's UTF-8 bytes, so its length must suit AES: a 16-character
            // ASCII secret gives 16 bytes and AES-128, and 32 characters give AES-256.
            respStr = SecureUtil.aes(aesKey.getBytes(StandardCharsets.UTF_8)).encryptHex(data);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.info("Before encrypt：({})，After encrypt：({})", content, respStr);
            }
            //4. 将加密后的内容返回
            return respStr;

        } catch (Exception e) {
            //5. 处理异常信息
            LOGGER.error("Encrypt reponse error!", e);
            // Any failure, including the blank-secret assertion, comes out as a RuntimeException
            // carrying only the message; the stack trace is logged just above.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String decryptBody(HttpHeaders headers, String content) {
        // 1. 检查secret
        String secret = config.getSecret();
        // Decryption builds its key from the same UTF-8 bytes as encryptBody, so hex produced
        // there with the same secret decrypts here.
        Assert.notBlank(secret, "The secret are not exist!");
        //2. 解密请求内容
        return SecureUtil.aes(secret.getBytes(StandardCharsets.UTF_8)).decryptStr(content);
    }

    @Override
    public Boolean check() {
        String secret = config.getSecret();
        return StrUtil.isBlank(secret) ? Boolean.FALSE : Boolean.TRUE;
    }


    @Override
    public void afterPropertiesSet() {
        // Registration has to happen before any request, because the advices find this strategy
        // only through the factory.
        EncryptMethodFactory.INSTANCE.addEncryptStrategy(EncryptMethodFactory.EncryptMethodEnum.AES, this);
    }

}
