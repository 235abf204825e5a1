/*
 * Probes run on the background thread, and the averaged delay is classified on the UI thread in
 * onPostExecute. A result of -1 or above 300 ms goes to onNetworkWeak; anything else goes to
 * onNetworkGood.
 */
package com.torvora.app.sjkh.speed;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * 网络延时：向 execute 给出的地址（URL、host:port 或 host，默认端口 80/443）建立 TCP 连接 times 次，
 * 取平均耗时。对方拒绝连接也算已应答；都未应答时结果为 -1
 */
public class PingAsyncTask extends AsyncTask<String, Void, Integer> {

    // 平均延时超过该值视为弱网，毫秒
    private static final int WEAK_DELAY = 300;
    // 单次连接超时，毫秒
    private static final int TIMEOUT = 3000;

    private final int times;
    private final NetworkQualityListener listener;

    public PingAsyncTask(int times, NetworkQualityListener listener) {
        // A count below 1 is raised to 1, so at least one probe is attempted.
        this.times = Math.max(1, times);
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return -1;
        }
        String address = params[0].trim();
        String host;
        int port;
        try {
            URI uri = URI.create(address.contains("://") ? address : "tcp://" + address);
            host = uri.getHost();
            port = uri.getPort() != -1 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        // URI returns a null host for authorities it cannot parse as a server name, such as names
        // containing underscores, so those also end as -1.
        if (host == null) {
            return -1;
        }
        long total = 0;
        int answered = 0;
        // Cancelling the task stops further probes; only the probes already answered count toward
        // the average.
        for (int i = 0; i < times && !isCancelled(); i++) {
            long start = System.nanoTime();
            // A fresh socket is used each round and closed in finally, whether or not the connect
            // succeeded.
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT);
                total += System.nanoTime() - start;
                answered++;
            } catch (ConnectException e) {
                // 拒绝连接说明主机已应答，其他连接错误不算
                if (e.getMessage() != null && e.getMessage().contains("refused")) {
                    total += System.nanoTime() - start;
                    answered++;
                }
            } catch (IOException e) {
                // 超时或无法解析：本次无应答
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Average nanoseconds are truncated to whole milliseconds. For example, two answered
        // probes totalling 250,000,000 ns give 125.
        return answered == 0 ? -1 : (int) (total / answered / 1000000);
    }

    @Override
    protected void onPostExecute(Integer delay) {
        if (listener == null) {
            return;
        }
        // -1 is tested separately because it is not greater than 300 and would otherwise be
        // reported as good.
        if (delay == -1 || delay > WEAK_DELAY) {
            listener.onNetworkWeak(delay);
        } else {
            listener.onNetworkGood(delay);
        }
    }

    public interface NetworkQualityListener {
        void onNetworkWeak(int delayTime);

        void onNetworkGood(int delayTime);
    }
}
