/*
 * Wires the encryption feature into Spring: the import registers the properties, the three
 * strategies and both body advices, and initDb creates the app-key repository only in signature
 * mode. The strategies register themselves in EncryptMethodFactory once their properties are
 * injected, so the advices can find them by name.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure;

import cn.hutool.extra.spring.SpringUtil;

import io.gitee.mrlaikl.encrypt.spring.boot.aspect.ReqBodyAdvice;
import io.gitee.mrlaikl.encrypt.spring.boot.aspect.ResBodyAdvice;
import io.gitee.mrlaikl.encrypt.spring.boot.autoconfigure.properties.EncryptProperties;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.EncryptMethodFactory;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl.AesEncryptStrategyImpl;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl.RsaEncryptStrategyImpl;
import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.impl.SignAndAesEncryptStrategyImpl;
import io.gitee.mrlaikl.encrypt.spring.boot.db.AppAuthRepository;
import io.gitee.mrlaikl.encrypt.spring.boot.db.DbUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

@Import({EncryptProperties.class, AesEncryptStrategyImpl.class,
        RsaEncryptStrategyImpl.class, SignAndAesEncryptStrategyImpl.class,
        ResBodyAdvice.class, ReqBodyAdvice.class
})
@Configuration
public class EncryptAutoConfigure {
    private final static Logger LOGGER = LoggerFactory.getLogger(EncryptAutoConfigure.class);
    @Resource
    private EncryptProperties config;


    @Bean(initMethod = "init")
    public AppAuthRepository initDb() {
        LOGGER.info("initDb {}", this);


        // A database is needed only when the global method equals SIGN_AND_AES, ignoring case,
        // because only the signature path looks secrets up by appKey; for any other method no
        // repository is created.
        if (EncryptMethodFactory.EncryptMethodEnum.SIGN_AND_AES.name().equalsIgnoreCase(config.getMethod())) {
            // 验证签名时，需要处理数据库操作
            JdbcTemplate jdbcTemplate = SpringUtil.getBean("jdbcTemplate");
            AppAuthRepository repository = new AppAuthRepository(jdbcTemplate, config.getTableName());
            // The repository is also handed to DbUtils, because the signature code looks app keys
            // up through DbUtils' static methods rather than by injection; Spring then calls init
            // on the returned bean.
            DbUtils.setRepository(repository);
            return repository;
        }
        return null;

    }


}
