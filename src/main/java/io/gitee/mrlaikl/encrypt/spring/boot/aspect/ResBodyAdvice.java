/*
 * Encrypts the response of controller methods marked with @Encrypt. Spring calls supports first,
 * and beforeBodyWrite runs only when it returns true. beforeBodyWrite looks up the same strategy
 * again, sets the encrypted-flag header and replaces the body with the strategy's ciphertext. Both
 * steps resolve the method name through getMethod, so an annotation value overrides the global
 * EncryptProperties method.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.aspect;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Encrypt;
import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.Constants;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;

import javax.annotation.Resource;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * @Description response body encrypt
 */
@ControllerAdvice
public class ResBodyAdvice implements ResponseBodyAdvice {

    @Resource
    private EncryptProperties config;

    @Override
    public boolean supports(MethodParameter methodParam, Class converterType) {
        //若目标方法的注解为 @Encrypt 才进行加密
        Boolean isEncrypt = methodParam.getMethod().isAnnotationPresent(Encrypt.class);
        if (!isEncrypt) {
            return Boolean.FALSE;
        }
        Encrypt annotation = methodParam.getMethod().getAnnotation(Encrypt.class);

        // A blank result turns encryption off for this method, for example when there is no
        // annotation value and no global method is configured.
        String method = getMethod(annotation.method());
        if (StrUtil.isBlank(method)) {
            return Boolean.FALSE;
        }
        IEncryptStrategy encryptStrategy = EncryptMethodFactory.INSTANCE.getEncryptStrategy(method);
        // Each strategy's check decides whether it is usable; AES, for example, needs a non-blank
        // secret.
        return encryptStrategy.check();
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

        // 返回的数据为空时，后续不进行处理
        if (ObjectUtil.isEmpty(body)) {
            return body;
        }
        Encrypt encrypt = returnType.getMethod().getAnnotation(Encrypt.class);
        IEncryptStrategy encryptStrategy = EncryptMethodFactory.INSTANCE.getEncryptStrategy(getMethod(encrypt.method()));
        // Sets mx-encrypt-flag: TRUE on the response; empty bodies, returned above, never get this
        // header.
        response.getHeaders().set(Constants.ENCRYPT_KEY, Constants.EncryptFlag.TRUE.name());
        return encryptStrategy.encryptBody(body, request);
    }

    /**
     * An annotation value with a non-blank description wins, so RSA gives "RSA"; NULL, whose
     * description is empty, yields the configured method, such as "AES".
     */
    private String getMethod(EncryptMethodFactory.EncryptMethodEnum method) {
        return StrUtil.isNotBlank(method.getDesc()) ? method.name() : this.config.getMethod();
    }
}
