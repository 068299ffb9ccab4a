/*
 * Asymmetric strategy built from the Base64-encoded private and public keys in the global
 * properties. Responses become hex ciphertext under the public key, and request text is decrypted
 * with the private key. A new RSA object is built from the configured strings on every call.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.json.JSONUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.stereotype.Component;

/**
 * @Description Rsa加解密策略实现类
 */
@Component
public class RsaEncryptStrategyImpl implements IEncryptStrategy, InitializingBean {

    @Resource
    private EncryptProperties config;

    @Override
    public Object encryptBody(Object body, ServerHttpRequest request) {
        String content = JSONUtil.toJsonStr(body);
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        //3. 获取secret，进行rsa 加密
        RSA rsa = getRsa();
        // Unlike in the AES strategy, failures here are not caught or logged; they propagate as
        // thrown.
        return rsa.encryptHex(data, KeyType.PublicKey);
    }

    @Override
    public String decryptBody(HttpHeaders headers, String content) {
        //获取rsa
        RSA rsa = getRsa();
        //由于content是采用公钥加密，所以这里采用私钥解密
        return rsa.decryptStr(content, KeyType.PrivateKey);
    }

    /**
     * 获取RSA实例
     */
    private RSA getRsa() {
        // Both keys are required in either direction, so one missing key makes encryption and
        // decryption alike fail with IllegalArgumentException.
        Assert.notBlank(config.getPrivateKey(), "The privateKey are not exist!");
        Assert.notBlank(config.getPublicKey(), "The publicKey are not exist!");
        byte[] privateKey = Base64.decode(config.getPrivateKey());
        byte[] publicKey = Base64.decode(config.getPublicKey());

        return SecureUtil.rsa(privateKey, publicKey);
    }

    @Override
    public Boolean check() {
        String privateKey = config.getPrivateKey();
        String publicKey = config.getPublicKey();

        // True only when both keys are non-blank, which matches the assertions in getRsa.
        return StrUtil.isBlank(privateKey) || StrUtil.isBlank(publicKey) ? Boolean.FALSE : Boolean.TRUE;

    }

    @Override
    public void afterPropertiesSet() {
        // Registers under RSA, so an annotation or global value of RSA resolves here.
        EncryptMethodFactory.INSTANCE.addEncryptStrategy(EncryptMethodFactory.EncryptMethodEnum.RSA, this);
    }

}
