package stubs.billing;

/** For tests alone: lets the billing and payment stand-ins take payments (they answer unpaid otherwise). */
public final class PaidPayments {
    private PaidPayments() {
    }

    public static void set(boolean paid) {
        Payments.paid = paid;
    }
}
