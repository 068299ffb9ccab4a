/*
 * Header name that ResBodyAdvice sets to TRUE on encrypted responses.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common;

public class Constants {

    public static final String ENCRYPT_KEY = "mx-encrypt-flag";

    public enum  EncryptFlag{
        TRUE,FALSE
    }
}
