/*
 * Contract for one method: encrypt a response body, decrypt request text, and report through check
 * whether the configuration allows its use.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.ServerHttpRequest;

/**
 * @Description 加密策略接口
 */
public interface IEncryptStrategy {

    //用于加密处理的接口
    Object encryptBody(Object body, ServerHttpRequest request);

    //用于解密处理的接口
    String decryptBody(HttpHeaders headers, String content);

    Boolean check();

}
