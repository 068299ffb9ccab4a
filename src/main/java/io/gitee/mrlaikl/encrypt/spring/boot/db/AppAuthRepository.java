/*
 * Creates and reads a credentials table whose name is given at construction. init creates the
 * table if it is absent, so on a new database it must run before any lookup. findAppAuthByAppKey
 * puts the table name into QUERY_SQL, reads one row with status 1 for the key, and copies it into
 * an AppAuth through a JSON object.
 */
package io.gitee.mrlaikl.encrypt.spring.boot.db;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 操作db
 */
public class AppAuthRepository {

    /**
     * StrUtil.format fills {} with the table name, and the column aliases become the map keys that
     * are copied into AppAuth.
     */
    private static final String QUERY_SQL = "select app_key as appKey,app_secret as appSecret from {} where app_key = ? and status = 1 limit 1";

    private JdbcTemplate jdbcTemplate;
    private String tableName;

    public AppAuthRepository(JdbcTemplate jdbcTemplate, String tableName) {
        this.jdbcTemplate = jdbcTemplate;
        this.tableName = tableName;
    }

    /**
     * 只负责创建表
     */
    public void init() {
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS `"+tableName+"` (\n" +
                "  `id` bigint NOT NULL AUTO_INCREMENT COMMENT 'id',\n" +
                "  `app_key` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci DEFAULT NULL COMMENT 'key',\n" +
                "  `app_secret` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci DEFAULT NULL COMMENT 'secret',\n" +
                "  `app_type` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci DEFAULT NULL COMMENT 'type',\n" +
                "  `version` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci DEFAULT NULL COMMENT 'version',\n" +
                "  `status` tinyint DEFAULT NULL COMMENT 'status',\n" +
                "  PRIMARY KEY (`id`)\n" +
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='app auth';");
    }

    /**
     * 根据appKey查询认证信息
     */
    public AppAuth findAppAuthByAppKey(String appKey){
        Map<String, Object> appAuthMap;
        try {
            // When no row matches, queryForMap throws EmptyResultDataAccessException, which is
            // turned into null below; limit 1 keeps a duplicated key from failing on extra rows.
            appAuthMap = jdbcTemplate.queryForMap(StrUtil.format(QUERY_SQL, tableName),appKey);
        } catch (EmptyResultDataAccessException e) {
            // 没有匹配的记录
            return null;
        }
        if(appAuthMap!=null){
            return JSONUtil.toBean(JSONUtil.parseObj(appAuthMap), AppAuth.class);
        }
        return null;
    }
}
