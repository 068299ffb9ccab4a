/*
 * Sets AES as the global method but no secret or keys, and checks that both the global /get answer
 * and the RSA /rsa answer come back as plain JSON without the mx-encrypt-flag header.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.test;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@TestPropertySource(properties = "encrypt.method=AES")
class NotConfiguredTest extends WebTest {

    @Test
    void withoutSecretOrKeysBodiesPassUnchanged() {
        for (String path : new String[]{"/get", "/rsa"}) {
            ResponseEntity<String> res = rest.getForEntity(path, String.class);
            assertEquals(JSON, res.getBody());
            assertNull(res.getHeaders().getFirst("mx-encrypt-flag"));
        }
    }
}
