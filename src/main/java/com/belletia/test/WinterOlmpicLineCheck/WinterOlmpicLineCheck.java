/*
 * Reports a line's tunnel protection state: it reads the line's stored work, protection and
 * protection-group trails from the database, then asks a SOAP trail-protection service which trail
 * is active. getlinestate calls findtpg for the row, fills the request envelope with the PGTRAIL
 * value, posts it through SoapUtil, and compares the returned trail with the stored ones. The
 * result map always holds the keys protectionflag and workpath.
 */
package com.belletia.test.WinterOlmpicLineCheck;

import com.belletia.base.util.DbConnectionManage;
import com.belletia.base.util.SoapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinterOlmpicLineCheck {

    /**
     * Runs one sample lookup with is4A false, so the default tpg.host setting is used, and prints
     * the resulting map.
     */
    public static void main(String[] args) {
        Map<String, String> map = getlinestate("冬奥-110YTWD001043", false);
        System.out.println(map);
    }
    /**
     *  根据线路编号 查询 线路状态 和 当前路径   （返回值： protectionflag--保护标志位      workpath--主用路由 保护路由）
     * @param lineno-- 线路编号
     * @param is4A-- 网络标志位
     * @return protectionflag 与 workpath
     */
    public static Map<String,String> getlinestate(String lineno,boolean is4A){
        List<HashMap<String, Object>> list =findtpg(lineno,is4A);
        Map<String,String> map = new HashMap<String,String>();
        // Both keys start empty, so a caller still gets both keys when no row is found or the SOAP
        // call fails.
        map.put("protectionflag", "");map.put("workpath", "");
        String pgtrail = "";
        String worktrail = null;
        String protrail = null;
        if(list!=null&&!list.isEmpty()){
            HashMap<String, Object> linemap = list.get(0);
            // Only the first returned row is read; protection counts as present when the row has
            // both trail keys.
            if(linemap.containsKey("WORKTRAIL")&&linemap.containsKey("PROTRAIL")){
                map.put("protectionflag", "1");//存在保护
                pgtrail = String.valueOf(linemap.getOrDefault("PGTRAIL", ""));
                worktrail=linemap.get("WORKTRAIL").toString();
                protrail=linemap.get("PROTRAIL").toString();
            }else{
                map.put("protectionflag", "0");//不存在保护
                map.put("workpath","work");//主用路由
            }
        }
        // The host comes from the tpg.host system property, and tpg.host.4A replaces it when is4A
        // is true.
        String url = System.getProperty("tpg.host", "203.0.113.10");
        if(is4A){
            url = System.getProperty("tpg.host.4A", "203.0.113.20");
        }
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v1=\"http://www.tmforum.org/mtop/fmw/xsd/hdr/v1\" xmlns:v11=\"http://www.tmforum.org/mtop/rtm/xsd/tnpr/v1\" xmlns:v12=\"http://www.tmforum.org/mtop/fmw/xsd/nam/v1\">\n" +
                "   <soapenv:Header>\n" +
                "    <v1:header>\n" +
                "         <v1:security>USERNAME:PASSWORD</v1:security>\n" +
                "         <v1:communicationPattern>SimpleResponse</v1:communicationPattern>\n" +
                "         <v1:communicationStyle>RPC</v1:communicationStyle>\n" +
                "         <v1:requestedBatchSize>1000</v1:requestedBatchSize>\n" +
                "      </v1:header>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <v11:retrieveTrailNtwProtectionSwitchDataRequest>\n" +
                "         <!--Optional:-->\n" +
                "         <v11:tnpRef>\n" +
                "             <v12:rdn>\n" +
                "               <v12:type>MD</v12:type>\n" +
                "               <v12:value>Huawei/U2000</v12:value>\n" +
                "            </v12:rdn>\n" +
                "            <v12:rdn>\n" +
                "               <v12:type>TNP</v12:type>\n" +
                "               <v12:value>{PGTRAIL}</v12:value>\n" +
                "            </v12:rdn>\n" +
                "         </v11:tnpRef>\n" +
                "      </v11:retrieveTrailNtwProtectionSwitchDataRequest>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
        // With no PGTRAIL value, the {PGTRAIL} placeholder is sent unchanged.
        if(pgtrail!=null&&!pgtrail.equals("")){
            // 转义后按字面替换，避免破坏报文结构
            xml = xml.replace("{PGTRAIL}",pgtrail.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"));
        }
        try {
            Map<String, String> maps = SoapUtil.postSoapTPG("http://"+url+":9997/TrailNetworkProtectionRetrieval",xml);
            // If the reply has no "trail" entry, workpath keeps the value set from the database
            // row.
            if(maps!=null&&maps.containsKey("trail")){
                // For example, a reply whose trail equals the stored WORKTRAIL gives "work", one
                // equal to PROTRAIL gives "protection", and any other value clears workpath.
                if(maps.get("trail").equals(worktrail)){
                    map.put("workpath","work");//主用路由
                }else  if(maps.get("trail").equals(protrail)){
                    map.put("workpath","protection");//保护路由
                }else{
                    map.put("workpath","");//无法识别
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the map returns with whatever the database step set.
            e.printStackTrace();
        }
        return map;
    }


    public static List<HashMap<String, Object>> findtpg(String lineno,boolean is4A){
        // The column aliases WORKTRAIL, PROTRAIL and PGTRAIL are the keys getlinestate reads from
        // each row.
        String querySql = "select PG.WORK_TUNNEL_TRAIL WORKTRAIL,PG.PROTECTION_TUNNEL_TRAIL PROTRAIL,PG.TUNNEL_PG_TRAIL PGTRAIL from BS_HW_WINTER_OLYMPIC_PG PG where line_no=?";
        // The line number is bound to the single placeholder, and is4A is handed to queryData
        // along with the SQL.
        List<HashMap<String, Object>> result = DbConnectionManage.queryData(querySql,is4A,lineno);
        System.out.println(result);
        return result;
    }

}
