package api.pwrd.core.phone;

/**
 * Brand, model, OS release and device id of the phone.
 */
public class PhoneInfo {
    public String mPhoneBrand;
    public String mPhoneModel;
    public String mPhoneRelease;
    public String mPhoneImie;
}
