/*
 * Converts the growth of the device-wide received-byte counter between calls into a rate string.
 * The last reading and its timestamp are guarded by the synchronized method.
 */
package com.torvora.app.sjkh.speed;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * 下载网速：两次调用之间系统接收字节数的增量除以时间
 */
public class NetSpeed {

    private long lastRxBytes = -1;
    private long lastTime;

    /**
     * @return 如 "12.5KB/s"、"1.20MB/s"；第一次调用或系统不支持流量统计时为 "0.0KB/s"
     */
    public synchronized String getNetSpeed() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = System.nanoTime();
        double bytesPerSecond = 0;
        // For example, 2,097,152 bytes received over one second gives 2048 KB, which is shown as
        // 2.00MB/s.
        if (lastRxBytes >= 0 && rxBytes >= lastRxBytes && now > lastTime) {
            bytesPerSecond = (rxBytes - lastRxBytes) * 1e9 / (now - lastTime);
        }
        lastRxBytes = rxBytes;
        lastTime = now;
        double kb = bytesPerSecond / 1024;
        if (kb >= 1024) {
            return String.format(Locale.US, "%.2fMB/s", kb / 1024);
        }
        return String.format(Locale.US, "%.1fKB/s", kb);
    }
}
