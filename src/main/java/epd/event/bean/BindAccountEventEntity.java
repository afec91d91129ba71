package epd.event.bean;

/** A login bound to an account: the two accounts. */
public class BindAccountEventEntity extends BaseEventEntity {
    private String accountA;
    private String accountB;

    public void setAccountA(String accountA) {
        this.accountA = accountA;
    }

    public void setAccountB(String accountB) {
        this.accountB = accountB;
    }
}
