/*
 * Decrypts request bodies for handlers marked @Decrypt. Spring calls supports first; it picks the
 * method named on the annotation, falls back to the global encrypt.method setting, and lets the
 * chosen strategy's check decide. Only when that returns true does beforeBodyRead run, wrapping
 * the incoming message in a BodyHttpInputMessage that carries the settings and the annotation's
 * method.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.aspect;

import cn.hutool.core.util.StrUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Decrypt;
import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.BodyHttpInputMessage;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;

import java.lang.reflect.Type;

import javax.annotation.Resource;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdviceAdapter;

/**
 * @Description request body decrypt
 */
@ControllerAdvice
public class ReqBodyAdvice extends RequestBodyAdviceAdapter {

    @Resource
    private EncryptProperties config;

    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType,
                            Class<? extends HttpMessageConverter<?>> converterType) {
        //若目标方法的注解为 @Decrypt 才进行解密
        Decrypt decrypt = methodParameter.getMethodAnnotation(Decrypt.class);
        if (decrypt == null) {
            return Boolean.FALSE;
        }
        // A non-blank description on the annotation's method wins over the global setting, so
        // @Decrypt(method = RSA) reads RSA even when encrypt.method is AES.
        String method = StrUtil.isNotBlank(decrypt.method().getDesc()) ? decrypt.method().name() : this.config.getMethod();
        // With no method from either place, the body is left untouched.
        if (StrUtil.isBlank(method)) {
            return Boolean.FALSE;
        }
        IEncryptStrategy encryptStrategy = EncryptMethodFactory.INSTANCE.getEncryptStrategy(method);
        return encryptStrategy.check();
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) {
        // Never null here, because supports returns false for methods without @Decrypt.
        Decrypt decrypt = parameter.getMethodAnnotation(Decrypt.class);
        return new BodyHttpInputMessage(inputMessage, config, decrypt.method());
    }
}
