/*
 * Gives static access to one shared AppAuthRepository; setRepository must run before any lookup,
 * which reads that field directly.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.db;

public class DbUtils {

    private static AppAuthRepository repository;

    public static AppAuth findAppAuthByAppKey(String appKey){
        return repository.findAppAuthByAppKey(appKey);
    }

    public static void setRepository(AppAuthRepository repository) {
        DbUtils.repository = repository;
    }
}
