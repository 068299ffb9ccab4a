/*
 * Reads signed HTTP requests: header values, the whole body as UTF-8 text, and an MD5 signature
 * check against an app secret. checkSign reads its four inputs through getHeader, so a missing
 * header becomes an empty string and fails the check.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.util;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class ServletUtil {

    private final static Logger LOGGER = LoggerFactory.getLogger(ServletUtil.class);

    public static String getHeader(HttpHeaders headers, String name) {
        List<String> list = headers.get(name);
        if(CollectionUtil.isNotEmpty(list)){
            // Several values under one name are joined with commas, so [a, b] gives "a,b", and a
            // missing header yields "" rather than null.
            return CollectionUtil.join(list, ",");
        }
        return "";
    }

    public static String getBodyString(HttpInputMessage inputMessage) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try (InputStream inputStream = inputMessage.getBody()) {
            // 创建一个字符缓冲输入流
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = "";
            // readLine drops line breaks, so a body of "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("getBodyString error！", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }

        return sb.toString();
    }

    public static Boolean checkSign(HttpHeaders headers, String appSecret) {
        String appKey = getHeader(headers, "appKey");
        String timestamp = getHeader(headers, "timestamp");
        String version = getHeader(headers, "version");
        String sign = getHeader(headers, "sign");
        if(StrUtil.isBlank(appKey)
                ||StrUtil.isBlank(sign)
                ||StrUtil.isBlank(timestamp)
                ||StrUtil.isBlank(version)){
            return false;
        }
        // The expected sign is the MD5 hex of the four values joined without separators: key k1,
        // timestamp 100, version v1 and secret s hash "k1100v1s".
        String signStr = StrUtil.format("{}{}{}{}", appKey, timestamp, version, appSecret);
        String signNew = SecureUtil.md5(signStr);
        // MessageDigest.isEqual takes time that does not depend on where the arrays first differ;
        // the match is case-sensitive, so sign must use the same hex case as SecureUtil.md5.
        if(MessageDigest.isEqual(signNew.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))){
            return true;
        }
        return false;
    }
}
