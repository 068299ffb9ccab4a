package io.gitee.mrlaikl.encrypt.spring.boot.test;

import cn.hutool.core.util.StrUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;

/**
 * Each test class starts its own application: the strategies register in a process-wide factory,
 * so a context is closed before the next class starts another with other settings.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
abstract class WebTest {

    static final String JSON = "{\"name\":\"encrypt\"}";

    @Autowired
    TestRestTemplate rest;

    ResponseEntity<String> post(String path, String body, HttpHeaders headers) {
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForEntity(path, new HttpEntity<>(body, headers), String.class);
    }

    /** Ciphertext goes over the wire as a JSON string. */
    static String quote(String cipher) {
        return "\"" + cipher + "\"";
    }

    static String unquote(String body) {
        return StrUtil.unWrap(body, '"');
    }
}
