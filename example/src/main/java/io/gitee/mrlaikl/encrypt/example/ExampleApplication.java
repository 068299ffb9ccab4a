package io.gitee.mrlaikl.encrypt.example;

import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Decrypt;
import io.gitee.mrlaikl.encrypt.spring.boot.annotation.Encrypt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory.EncryptMethodEnum.RSA;

@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /** answer encrypted by the global method */
    @Encrypt
    @GetMapping("/user")
    public Map<String, Object> user() {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", 1);
        user.put("name", "Alice");
        return user;
    }

    /** body decrypted by the global method */
    @Decrypt
    @PostMapping("/user")
    public Map<String, Object> save(@RequestBody Map<String, Object> user) {
        return user;
    }

    /** body decrypted, answer encrypted */
    @Encrypt
    @Decrypt
    @PostMapping("/echo")
    public Map<String, Object> echo(@RequestBody Map<String, Object> user) {
        return user;
    }

    /** RSA whatever the global method: answer encrypted with the public key */
    @Encrypt(method = RSA)
    @GetMapping("/rsa/user")
    public Map<String, Object> rsaUser() {
        return user();
    }

    /** RSA whatever the global method: body encrypted with the public key */
    @Decrypt(method = RSA)
    @PostMapping("/rsa/user")
    public Map<String, Object> rsaSave(@RequestBody Map<String, Object> user) {
        return user;
    }
}
