/*
 * Builds order numbers from the current time to the millisecond plus a four-digit counter shared
 * by all calls in the process.
 */
package request2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成订单号
 */
public class AlipayOrderUtil {
    private static final AtomicInteger count = new AtomicInteger();

    //时间加序号，同一进程内不重复
    public static String generateOrderId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // The result is 17 time digits and 4 counter digits, e.g. "...SSS0001" for the first call;
        // the counter cycles, so the 10000th call gives "0000".
        return time + String.format(Locale.CHINA, "%04d", count.incrementAndGet() % 10000);
    }
}
