/*
 * Parses a semicolon-separated role string of exactly nine fields, in the order of the fields
 * below, into public fields; any other count gives default values.
 */
package api.pwrd.sdk.base;

public class RoleInfo {
    public int    zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String lv;
    public String vip;
    public String balance;
    public String partyName;
    public String roleCreateTime;
    public RoleInfo(String jsonInfo){
        // A negative limit keeps trailing empty fields, so an empty last value still yields nine
        // parts.
        String[] array = jsonInfo.split(";", -1);
        // For example, 3;North;r1;Hero;10;2;100;;0 gives zoneId 3 and an empty partyName, while
        // eight or ten parts take the else branch.
        if(array.length==9){
            try {
                // A non-numeric zone id alone falls back to 0; the other eight fields are still
                // copied.
                zoneId = Integer.parseInt(array[0]);
            }catch (NumberFormatException e){
                zoneId = 0;
                e.printStackTrace();
            }

            zoneName = array[1];
            roleId = array[2];
            roleName = array[3];
            lv = array[4];
            vip = array[5];
            balance = array[6];
            partyName = array[7];
            roleCreateTime = array[8];
        }else{
            zoneId = 0;
            zoneName = "";
            roleId = "0";
            roleName = "";
            lv = "0";
            vip = "0";
            balance = "0";
            partyName = "";
            roleCreateTime = "0";
        }
    }
}
