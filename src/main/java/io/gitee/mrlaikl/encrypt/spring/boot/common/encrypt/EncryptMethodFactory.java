/*
 * Enum-singleton registry that maps method names to strategies; each strategy adds itself during
 * Spring initialization, and callers fetch it by name.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt;

import io.gitee.mrlaikl.encrypt.spring.boot.common.encrypt.strategy.IEncryptStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum EncryptMethodFactory {

    //单例枚举
    INSTANCE;

    //保存加密策略
    private Map<String, IEncryptStrategy> encryptMethodMap = new ConcurrentHashMap<String, IEncryptStrategy>();

    //根据加密枚举获取相应加密策略
    public IEncryptStrategy getEncryptStrategy(String encryptMethod) {
        // Lookup is by exact, case-sensitive enum name; a name that was never registered, or is
        // cased differently, returns null.
        return encryptMethodMap.get(encryptMethod);
    }

    //添加加密策略
    public IEncryptStrategy addEncryptStrategy(EncryptMethodEnum encryptMethod, IEncryptStrategy encryptStrategy) {
        return encryptMethodMap.put(encryptMethod.name(), encryptStrategy);
    }

    /**
     * 加密方式
     */
    public enum EncryptMethodEnum {
        AES("Body AES加密"),
        RSA("body RSA加密"),
        SIGN_AND_AES("签名和Body AES加密"),
        /**
         * The empty description of NULL is the signal, checked by callers, to use the globally
         * configured method.
         */
        NULL("");

        private String desc;

        EncryptMethodEnum(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Changes shared enum state, which every caller sees.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
