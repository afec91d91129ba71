/*
 * Mutable holder for a platform account; the constructor calls clear, so each string starts empty
 * and each number at 0 instead of null.
 */
package api.pwrd.sdk.base;

public class PlatformUserInfo {
    public String userId;
    public String nickName;
    public String userName;
    public String avatar;
    public String email;
    public String phone;
    public String game;
    public int credit;
    public String token;
    public int platform;

    public PlatformUserInfo(){
        clear();
    }
    public void clear(){
        userId="";
        nickName="";
        userName="";
        avatar="";
        email="";
        phone="";
        game="";
        credit=0;
        token="";
        platform=0;
    }

    /**
     * Sets only the id and token; the other fields keep their values.
     */
    public void fillData(String id, String tokenStr){
        userId = id;
        token = tokenStr;
    }
}
