/*
 * Gives the tests one controller covering each annotation pairing. With the global method, /get
 * encrypts, POST /echo decrypts and POST /both does both. /rsa forces RSA for the answer on GET
 * and for the body on POST.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.test;

import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Decrypt;
import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Encrypt;

import java.util.Collections;
import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory.EncryptMethodEnum.RSA;

/**
 * An application that uses the starter, loaded by its auto-configuration.
 */
@SpringBootApplication
public class TestApplication {

    /**
     * Nested and static, so the scan of this package picks it up as a controller.
     */
    @RestController
    public static class TestController {

        @Encrypt
        @GetMapping("/get")
        public Map<String, Object> get() {
            // Serialises to {"name":"encrypt"}, the JSON the tests compare against.
            return Collections.singletonMap("name", "encrypt");
        }

        @Decrypt
        @PostMapping("/echo")
        public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
            return body;
        }

        @Encrypt
        @Decrypt
        @PostMapping("/both")
        public Map<String, Object> both(@RequestBody Map<String, Object> body) {
            return body;
        }

        @Encrypt(method = RSA)
        @GetMapping("/rsa")
        public Map<String, Object> rsaGet() {
            // A plain Java call, so the response is handled under rsaGet's own annotation, not
            // get's.
            return get();
        }

        @Decrypt(method = RSA)
        @PostMapping("/rsa")
        public Map<String, Object> rsaEcho(@RequestBody Map<String, Object> body) {
            return body;
        }
    }
}
