package epd.event.bean;

/** A phone or mail confirmed: the account confirmed. */
public class ValidateAccountEventEntity extends BaseEventEntity {
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
