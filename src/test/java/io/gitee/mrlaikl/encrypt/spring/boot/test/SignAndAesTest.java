/*
 * Runs the starter in SIGN_AND_AES mode against a database table of app credentials. Two apps
 * share one AES secret, one with status 1 and one with 0, and each request is signed in headers.
 * The tests check that a correctly signed request is decrypted and answered under the app's
 * secret. A wrong sign, a missing appKey or the disabled app leads to a server error.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.test;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs against the MariaDB database of src/test/resources/application.properties.
 */
@TestPropertySource(properties = "encrypt.method=SIGN_AND_AES")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SignAndAesTest extends WebTest {

    /**
     * The secret that both apps are stored with and that the client encrypts under.
     */
    static final String SECRET = "fedcba9876543210";
    static final AES AES = SecureUtil.aes(SECRET.getBytes());

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * PER_CLASS lets this instance method, with its injected JdbcTemplate, run once before all
     * tests.
     */
    @BeforeAll
    void addApps() {
        String insert = "insert into app_auth (app_key, app_secret, status) values (?, ?, ?)";
        jdbcTemplate.update(insert, "app-on", SECRET, 1);
        jdbcTemplate.update(insert, "app-off", SECRET, 0);
    }

    @AfterAll
    void dropTable() {
        // the table is created anew at each start
        jdbcTemplate.execute("drop table app_auth");
    }

    static HttpHeaders signed(String appKey, String secret) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("appKey", appKey);
        headers.set("timestamp", "1700000000000");
        headers.set("version", "1.0");
        // The MD5 of appKey, timestamp, version and secret joined in that order, for example
        // app-on17000000000001.0fedcba9876543210 for the enabled app.
        headers.set("sign", SecureUtil.md5(appKey + "1700000000000" + "1.0" + secret));
        return headers;
    }

    @Test
    void signedRequestIsDecryptedAndAnsweredWithAppSecret() {
        ResponseEntity<String> res = post("/both", quote(AES.encryptHex(JSON)), signed("app-on", SECRET));
        assertEquals(JSON, AES.decryptStr(unquote(res.getBody())));
    }

    @Test
    void badSignMissingAppKeyAndDisabledAppAreRefused() {
        String cipher = quote(AES.encryptHex(JSON));
        HttpHeaders noAppKey = signed("app-on", SECRET);
        noAppKey.remove("appKey");
        for (HttpHeaders headers : new HttpHeaders[]{signed("app-on", "wrong"), noAppKey, signed("app-off", SECRET)}) {
            assertTrue(post("/echo", cipher, headers).getStatusCode().is5xxServerError());
        }
        // A wrong sign is refused even for a plain body, while a correct sign lets plain JSON
        // through unchanged.
        assertTrue(post("/echo", JSON, signed("app-on", "wrong")).getStatusCode().is5xxServerError());
        assertEquals(JSON, post("/echo", JSON, signed("app-on", SECRET)).getBody());
    }
}
