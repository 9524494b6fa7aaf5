/*
 * Integration tests that seed a local MariaDB in two databases, test and test4a, and start the
 * protection service from stubs as a child process. The tests read rows back through findtpg and
 * queryData, and check line state through getlinestate and main. The stub's group pairs must match
 * the seeded PG trails: only PG1 and PG&<4 are known to it.
 */
package com.belletia.test.WinterOlmpicLineCheck;

import static org.junit.Assert.*;

import com.belletia.base.util.DbConnectionManage;
import java.io.*;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import org.junit.*;

public class WinterOlmpicLineCheckTest {

    private static Process stub;

    @BeforeClass
    public static void setUp() throws Exception {
        String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), "UTF-8");
        // Each row gives the database, then the four values inserted in column order, starting
        // with LINE_NO; null is stored as NULL so that findtpg omits that key (see L-NOPRO).
        String[][] rows = {{"test", "冬奥-110YTWD001043", "W1", "P1", "PG1"}, {"test", "L-NOPRO", "W2", null, "PG2"},
                {"test4a", "L-4A", "W3", "P3", "PG3"}, {"test", "L-PRO", "W4", "P4", "PG&<4"},
                {"test", "L-NOPG", "W5", "P5", null}};
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "")) {
            conn.createStatement().execute("CREATE DATABASE IF NOT EXISTS test4a");
            for (String[] row : rows) {
                conn.setCatalog(row[0]);
                // The schema is executed once per row, so it must tolerate an already existing
                // table.
                conn.createStatement().execute(schema);
                // Deleting the line first lets setUp run again without leaving duplicate rows.
                PreparedStatement ps = conn.prepareStatement("DELETE FROM BS_HW_WINTER_OLYMPIC_PG WHERE LINE_NO=?");
                ps.setString(1, row[1]);
                ps.executeUpdate();
                ps = conn.prepareStatement("INSERT INTO BS_HW_WINTER_OLYMPIC_PG VALUES (?,?,?,?)");
                for (int i = 1; i < 5; i++) {
                    ps.setString(i, row[i]);
                }
                ps.executeUpdate();
            }
        }
        System.setProperty("tpg.host", "127.0.0.1");
        // Each argument is a group and the trail it switched to; groups with no pair, such as PG2
        // and PG3, get a fault.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ProtectionSwitchService.java",
                "PG1=W1", "PG&<4=P4").redirectErrorStream(true).start();
        // Blocks until the child prints its first line, which comes after its server has started,
        // so the tests do not race the startup.
        new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();// 等待启动
    }

    @AfterClass
    public static void tearDown() {
        stub.destroy();
    }

    @Test
    public void findtpg() {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("WORKTRAIL", "W1");row.put("PROTRAIL", "P1");row.put("PGTRAIL", "PG1");
        assertEquals(row, WinterOlmpicLineCheck.findtpg("冬奥-110YTWD001043", false).get(0));
        assertFalse(WinterOlmpicLineCheck.findtpg("L-NOPRO", false).get(0).containsKey("PROTRAIL"));
        assertEquals("W3", WinterOlmpicLineCheck.findtpg("L-4A", true).get(0).get("WORKTRAIL"));
        // L-4A exists only in test4a, so the default database yields an empty list, not null.
        assertTrue(WinterOlmpicLineCheck.findtpg("L-4A", false).isEmpty());
        // A query error is reported as null, which is distinct from an empty result.
        assertNull(DbConnectionManage.queryData("select * from NO_SUCH_TABLE", false));
    }

    @Test
    public void mainPrintsLineState() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        WinterOlmpicLineCheck.main(new String[0]);
        // Restored before the asserts so that a failure message is not written into the buffer.
        System.setOut(out);
        assertTrue(buffer.toString().contains("protectionflag=1"));
        assertTrue(buffer.toString().contains("workpath=work"));
    }

    private static String state(String lineno) {
        Map<String, String> map = WinterOlmpicLineCheck.getlinestate(lineno, false);
        // Concatenation turns an absent key into "null", so expectations like "1/" and "/" require
        // empty strings, not missing keys.
        return map.get("protectionflag") + "/" + map.get("workpath");
    }

    @Test
    public void getlinestate() {
        // L-PRO's PG trail holds & and <: it must reach the stand-in intact to match
        assertEquals("1/protection", state("L-PRO"));
        assertEquals("0/work", state("L-NOPRO"));
        assertEquals("1/", state("L-NOPG"));
        // L-NONE is never inserted, so this covers a line absent from the table.
        assertEquals("/", state("L-NONE"));
    }
}
