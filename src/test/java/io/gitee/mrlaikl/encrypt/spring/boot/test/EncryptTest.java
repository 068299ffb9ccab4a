/*
 * Runs the starter with AES as the global method and a fresh RSA key pair. It checks that
 * responses come back encrypted, encrypted request bodies are read, per-method RSA overrides AES,
 * plain JSON passes through and bad ciphertext fails.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.test;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.crypto.symmetric.AES;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@TestPropertySource(properties = {"encrypt.method=AES", "encrypt.secret=" + EncryptTest.SECRET})
class EncryptTest extends WebTest {

    // Sixteen bytes, so the client cipher built from it is AES-128.
    static final String SECRET = "0123456789abcdef";
    static final AES AES = SecureUtil.aes(SECRET.getBytes());
    // new RSA() generates a key pair at class load, and rsaKeys passes it to the server as Base64
    // so both sides share it.
    static final RSA KEYS = new RSA();
    /** not ASCII: bodies stay UTF-8 whatever the platform charset */
    static final String TEXT = "{\"name\":\"Zoë 中文\"}";

    @DynamicPropertySource
    static void rsaKeys(DynamicPropertyRegistry registry) {
        registry.add("encrypt.private-key", KEYS::getPrivateKeyBase64);
        registry.add("encrypt.public-key", KEYS::getPublicKeyBase64);
    }

    @Test
    void aesEncryptsResponse() {
        ResponseEntity<String> res = rest.getForEntity("/get", String.class);
        // The server marks encrypted answers with this header.
        assertEquals("TRUE", res.getHeaders().getFirst("mx-encrypt-flag"));
        assertEquals(JSON, AES.decryptStr(unquote(res.getBody())));
    }

    @Test
    void aesDecryptsRequestAndEncryptsEcho() {
        ResponseEntity<String> res = post("/both", quote(AES.encryptHex(TEXT)), new HttpHeaders());
        assertEquals(TEXT, AES.decryptStr(unquote(res.getBody())));
    }

    @Test
    void rsaPerMethodOverridesGlobal() {
        ResponseEntity<String> get = rest.getForEntity("/rsa", String.class);
        // The server encrypts with the public key, so only the private key held here can read the
        // answer.
        assertEquals(JSON, KEYS.decryptStr(unquote(get.getBody()), KeyType.PrivateKey));

        ResponseEntity<String> echo = post("/rsa", quote(KEYS.encryptBase64(JSON, KeyType.PublicKey)), new HttpHeaders());
        // POST /rsa carries only @Decrypt, so its answer is plain JSON without the flag header.
        assertEquals(JSON, echo.getBody());
        assertNull(echo.getHeaders().getFirst("mx-encrypt-flag"));
    }

    @Test
    void plainJsonPassesUnchanged() {
        // Bodies that are not a quoted string, even with escaped quotes inside, reach the handler
        // as they are.
        String plain = "{\"a\":\"plain \\\"quoted\\\"\"}";
        assertEquals(plain, post("/echo", plain, new HttpHeaders()).getBody());
        assertEquals(TEXT, post("/echo", TEXT, new HttpHeaders()).getBody());
    }

    @Test
    void invalidCiphertextIsRefused() {
        // Quoted text that does not decrypt ends in a server error rather than being passed on.
        assertTrue(post("/echo", quote("not-a-cipher"), new HttpHeaders()).getStatusCode().is5xxServerError());
    }
}
