// 支付服务的替身 (stand-in for the payment service): no money moves and it answers unpaid. Only
// test code may turn its answer to paid.
package stub.pay;

public class PayService {
    private static boolean paid = false;

    // true: the order is paid
    public static boolean pay(String orderId, String amount) {
        return paid;
    }
}
