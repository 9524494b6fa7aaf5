/*
 * Runs a parameterised SQL query against one of two databases configured in db.properties and
 * returns the rows as maps. Each call loads the properties and opens a new connection, and both
 * are closed when the query finishes.
 */
package com.belletia.base.util;

import java.io.InputStream;
import java.sql.*;
import java.util.*;

public class DbConnectionManage {

    // 按 is4A 选择数据源查询：每行一个 列别名--值 的 HashMap，NULL 列不放入；出错返回 null
    public static List<HashMap<String, Object>> queryData(String sql, boolean is4A, Object... params){
        // With is4A true the keys read are 4A.url, 4A.user and 4A.password; otherwise they are
        // url, user and password.
        String prefix = is4A ? "4A." : "";
        Properties props = new Properties();
        try (InputStream in = DbConnectionManage.class.getResourceAsStream("/db.properties")) {
            // If the resource is absent, in is null and load throws, so the caller gets null just
            // as for an SQL error.
            props.load(in);
            try (Connection conn = DriverManager.getConnection(props.getProperty(prefix + "url"),
                    props.getProperty(prefix + "user"), props.getProperty(prefix + "password"));
                 PreparedStatement ps = conn.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameter indexes start at 1, so params[0] binds the first ?.
                    ps.setObject(i + 1, params[i]);
                }
                ResultSet rs = ps.executeQuery();// 随 ps 关闭
                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                while (rs.next()) {
                    HashMap<String, Object> row = new HashMap<String, Object>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        if (rs.getObject(i) != null) {
                            // Keys are column labels, so in "select X as Y" the key is Y; two
                            // columns with the same label keep only the later value.
                            row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                        }
                    }
                    // A row whose columns are all NULL is still added as an empty map, so the list
                    // size equals the row count.
                    list.add(row);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
