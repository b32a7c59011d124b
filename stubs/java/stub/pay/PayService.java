// 支付服务的替身 (stand-in for the payment service): no money moves; it answers unpaid unless
// test code has set it to paid.
package stub.pay;

public class PayService {
    private static boolean paid = false;

    // Only test code calls this.
    public static void setPaid(boolean p) {
        paid = p;
    }

    // true: the order is paid
    public static boolean pay(String orderId, String amount) {
        return paid;
    }
}
