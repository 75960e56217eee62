package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had: serves MainNetService on loopback, prints the
 * codes it "sends", deletes an account on a valid deregistration. Phone and password come as
 * AesUtils.encrypt makes them with app_id. Arguments: port, phone:password:token:userId...
 */
public class AppServer {
    private final HttpServer server;
    // phone -> {phone, password, token, user id}, and the last code sent to it
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public AppServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] fields = account.split(":");
            this.accounts.put(fields[0], fields);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sms/send", this::handle);
        server.createContext("/user/logoff", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AppServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    public void stop() {
        server.stop(0);
    }

    /** The code that the phone's SMS carries. */
    public String sentCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JsonObject body = new JsonParser().parse(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = exchange.getRequestURI().getPath().equals("/sms/send")
                    ? sendCode(body) : logOff(exchange.getRequestHeaders(), body);
        } catch (RuntimeException | GeneralSecurityException e) {
            reply = answer(400, "请求有误");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String sendCode(JsonObject body) throws GeneralSecurityException {
        String phone = field(body, "phone");
        if (!accounts.containsKey(phone)) {
            return answer(404, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": 您的验证码是" + code);
        return answer(200, "已发送");
    }

    private String logOff(Headers headers, JsonObject body) throws GeneralSecurityException {
        String[] account = accounts.get(field(body, "phone"));
        if (account == null || !account[2].equals(headers.getFirst("token"))
                || !account[3].equals(headers.getFirst("userId"))) {
            return answer(401, "登录已失效");
        }
        if (!account[1].equals(field(body, "password"))) {
            return answer(400, "密码错误");
        }
        if (!body.get("code").getAsString().equals(codes.get(account[0]))) {
            return answer(400, "验证码错误");
        }
        accounts.remove(account[0]);
        return answer(200, "注销成功");
    }

    private static String field(JsonObject body, String name) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5")
                .digest(body.get("app_id").getAsString().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(body.get(name).getAsString())), StandardCharsets.UTF_8);
    }

    private static String answer(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
