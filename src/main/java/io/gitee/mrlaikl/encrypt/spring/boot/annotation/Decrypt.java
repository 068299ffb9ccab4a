/*
 * Method-level runtime marker whose method() selects an EncryptMethodEnum; the default NULL, with
 * its empty description, tells callers to fall back to the globally configured method.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.annotation;

import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Decrypt {

    /**
     * 加密方式，默认空，默认使用配置的全局加密
     */
    EncryptMethodFactory.EncryptMethodEnum method() default EncryptMethodFactory.EncryptMethodEnum.NULL;

}
