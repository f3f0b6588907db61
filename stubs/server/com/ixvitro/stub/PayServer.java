/*
 * Stand-in for the pay server (billing; PayApi.wxPay and PayApi.aliPay at https://pub.app.example, which
 * stubs/server/hosts maps to 127.0.0.1): test-side code, a JDK HttpsServer that prepares the payment of the order
 * asked for, WeChat's pay parameters (pay.php) and Alipay's order string (alipay.php). It takes no money: the Alipay
 * SDK's stand-in answers every payment unpaid. Its key pair is the file the JVM trusts (javax.net.ssl.trustStore,
 * made by keytool during the build; see pom.xml).
 */
package com.ixvitro.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PayServer implements HttpHandler {
    /** The merchant number the stand-in prepares WeChat payments for. */
    private static final String PARTNER_ID = "1000000001";

    private final Gson gson = new Gson();

    /** Listens on the given loopback port, e.g. 443 for the pay server's host. */
    public PayServer start(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/php/wx/", this);
        server.start();
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String orderId = query.getOrDefault("orderId", "");
        long amount = Long.parseLong(query.getOrDefault("amount", "0"));
        int status = 200;
        String type = "application/json; charset=utf-8";
        String out;
        if (orderId.isEmpty()) {
            status = 400; // nothing to pay without an order
            out = "{}";
        } else if (path.equals("/php/wx/pay.php")) {
            out = gson.toJson(wxPay(orderId, amount));
        } else if (path.equals("/php/wx/alipay.php")) {
            type = "text/plain; charset=utf-8";
            out = aliPay(orderId, amount);
        } else {
            status = 404;
            out = "{}";
        }
        System.out.println("[PayServer] GET " + path + "?" + raw + " -> " + status + " " + out);
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(body);
        stream.close();
    }

    /** A PayResponse with the WeChat pay request for the order: code "0", the signed parameters as result. */
    private Map<String, Object> wxPay(String orderId, long amount) {
        Map<String, String> request = new TreeMap<>();
        request.put("partnerid", PARTNER_ID);
        request.put("prepayid", "wx" + DigestUtils.md5Hex(PARTNER_ID + "/" + orderId + "/" + amount).substring(0, 28));
        request.put("package", "Sign=WXPay");
        request.put("noncestr", DigestUtils.md5Hex(orderId + "/" + System.nanoTime()).substring(0, 16));
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.put("sign", DigestUtils.md5Hex(join(request)).toUpperCase());
        request.put("signType", "MD5");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "0");
        answer.put("errormessage", "");
        answer.put("result", request);
        return answer;
    }

    /** Alipay's order string for the order (amount in fen, total_amount in yuan), signed. */
    private String aliPay(String orderId, long amount) {
        Map<String, String> order = new TreeMap<>();
        order.put("method", "alipay.trade.app.pay");
        order.put("out_trade_no", orderId);
        order.put("total_amount", String.format("%d.%02d", amount / 100, amount % 100));
        String unsigned = join(order);
        return unsigned + "&sign=" + DigestUtils.md5Hex(unsigned);
    }

    private static String join(Map<String, String> parameters) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        return joined.toString();
    }
}
