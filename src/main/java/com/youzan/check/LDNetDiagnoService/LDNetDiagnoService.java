package com.youzan.check.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network diagnosis of a list of hosts, run in the background: device and network facts, then for
 * each host a DNS lookup, TCP connects to port 80, a ping and a ping-based traceroute. Each step
 * is reported to the listener with the step count so far (1..30); the whole log at the end.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {

    private static final int PROGRESS_MAX = 30;
    private static final int STEPS_PER_HOST = 5;
    private static final int TCP_PORT = 80;
    private static final int TCP_TIMEOUT_MS = 3000;
    private static final int TCP_TRIES = 3;
    private static final int TRACE_MAX_HOPS = 30;
    private static final int TRACE_MAX_SILENT_HOPS = 5;
    private static final Pattern PING_FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String uid;
    private final String deviceId;
    private final String[] hosts;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetCode;
    private final LDNetDiagnoListener listener;

    private final StringBuilder log = new StringBuilder();
    private boolean useJniTrace;
    private volatile boolean stopped;
    private volatile Process running;
    private int stepsDone;
    private int stepsTotal;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion,
                              String uid, String deviceId, String[] hosts, String carrierName,
                              String isoCountryCode, String mobileCountryCode, String mobileNetCode,
                              LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        this.hosts = hosts == null ? new String[0] : hosts;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /**
     * The traceroute of this build always sends pings with growing TTL (there is no native
     * trace library); the choice is kept for the log.
     */
    public void setIfUseJNICTrace(boolean use) {
        this.useJniTrace = use;
    }

    public void stopNetDialogsis() {
        stopped = true;
        Process p = running;
        if (p != null) {
            p.destroy();
        }
        cancel(true);
    }

    @Override
    protected String doInBackground(String... params) {
        stepsTotal = 2 + hosts.length * STEPS_PER_HOST;

        StringBuilder info = new StringBuilder("开始诊断...\n");
        info.append("应用code:\t").append(appCode).append('\n');
        info.append("应用名称:\t").append(appName).append('\n');
        info.append("应用版本:\t").append(appVersion).append('\n');
        info.append("用户id:\t").append(uid).append('\n');
        info.append("机器类型:\t").append(Build.MANUFACTURER).append(':').append(Build.BRAND).append(':').append(Build.MODEL).append('\n');
        info.append("系统版本:\t").append(Build.VERSION.RELEASE).append('\n');
        info.append("机器ID:\t").append(deviceId).append('\n');
        if (!TextUtils.isEmpty(carrierName)) {
            info.append("运营商:\t").append(carrierName).append('\n');
        }
        if (!TextUtils.isEmpty(isoCountryCode)) {
            info.append("ISOCountryCode:\t").append(isoCountryCode).append('\n');
        }
        if (!TextUtils.isEmpty(mobileCountryCode)) {
            info.append("MobileCountryCode:\t").append(mobileCountryCode).append('\n');
            info.append("MobileNetworkCode:\t").append(mobileNetCode).append('\n');
        }
        step(info.toString());

        StringBuilder net = new StringBuilder();
        boolean connected = LDNetUtil.isNetworkConnected(context);
        net.append("当前是否联网:\t").append(connected ? "已联网" : "未联网").append('\n');
        net.append("当前联网类型:\t").append(LDNetUtil.getNetWorkType(context)).append('\n');
        net.append("本地IP:\t").append(LDNetUtil.getLocalIpAddress()).append('\n');
        step(net.toString());

        for (String host : hosts) {
            if (stopped) {
                break;
            }
            diagnoseHost(host);
        }
        return log.toString();
    }

    private void diagnoseHost(String host) {
        step("\n" + context.getString(R.string.domain_check) + ": " + host + "\n");

        // DNS
        InetAddress[] addresses = null;
        StringBuilder dns = new StringBuilder("开始DNS解析...\n");
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(host);
            dns.append("DNS解析结果:\t");
            for (int i = 0; i < addresses.length; i++) {
                dns.append(i == 0 ? "" : ",").append(addresses[i].getHostAddress());
            }
            dns.append(" (").append(System.currentTimeMillis() - start).append("ms)\n");
        } catch (Exception e) {
            dns.append("DNS解析失败: ").append(e.getMessage()).append('\n');
        }
        step(dns.toString());
        if (stopped) {
            return;
        }

        // TCP connect
        StringBuilder tcp = new StringBuilder("开始TCP连接测试...\n");
        if (addresses == null || addresses.length == 0) {
            tcp.append("DNS解析失败，跳过TCP连接测试\n");
        } else {
            InetAddress address = addresses[0];
            int ok = 0;
            long total = 0;
            for (int i = 0; i < TCP_TRIES && !stopped; i++) {
                Socket socket = new Socket();
                long t = System.currentTimeMillis();
                try {
                    socket.connect(new InetSocketAddress(address, TCP_PORT), TCP_TIMEOUT_MS);
                    long used = System.currentTimeMillis() - t;
                    ok++;
                    total += used;
                    tcp.append("connect to ").append(address.getHostAddress()).append(':').append(TCP_PORT)
                            .append(" ").append(used).append("ms\n");
                } catch (Exception e) {
                    tcp.append("connect to ").append(address.getHostAddress()).append(':').append(TCP_PORT)
                            .append(" failed: ").append(e.getMessage()).append('\n');
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            tcp.append(ok > 0 ? "TCP连接成功, 平均" + (total / ok) + "ms\n" : "TCP连接失败\n");
        }
        step(tcp.toString());
        if (stopped) {
            return;
        }

        // ping
        StringBuilder ping = new StringBuilder("开始ping...\n");
        String out = exec("ping", "-c", "4", "-W", "2", host);
        ping.append(out == null ? "ping不可用\n" : out);
        step(ping.toString());
        if (stopped) {
            return;
        }

        // traceroute: pings with growing TTL; each hop answers "From <ip>" until the host replies.
        StringBuilder trace = new StringBuilder(useJniTrace ? "开始traceroute(ping方式)...\n" : "开始traceroute...\n");
        int silent = 0;
        for (int ttl = 1; ttl <= TRACE_MAX_HOPS && !stopped; ttl++) {
            String hop = exec("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host);
            if (hop == null) {
                trace.append("traceroute不可用\n");
                break;
            }
            if (hop.contains("bytes from")) {
                trace.append(ttl).append('\t').append(addresses != null && addresses.length > 0 ? addresses[0].getHostAddress() : host).append('\n');
                break;
            }
            Matcher m = PING_FROM.matcher(hop);
            if (m.find()) {
                silent = 0;
                trace.append(ttl).append('\t').append(m.group(1)).append('\n');
            } else {
                trace.append(ttl).append("\t*\n");
                if (++silent >= TRACE_MAX_SILENT_HOPS) {
                    break;
                }
            }
        }
        step(trace.toString());
    }

    /**
     * Runs a command and returns its output, or null if it cannot be started.
     */
    private String exec(String... command) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            return null;
        } finally {
            running = null;
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void step(String text) {
        log.append(text);
        stepsDone++;
        int progress = Math.max(1, stepsDone * PROGRESS_MAX / Math.max(1, stepsTotal));
        if (!stopped) {
            publishProgress(text, String.valueOf(progress));
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null && !stopped) {
            listener.OnNetDiagnoUpdated(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null && !stopped) {
            listener.OnNetDiagnoFinished(result);
        }
    }
}
