// 初始化服务器的替身(只给测试)，按参数回答initGame：
// java stubs/server/InitServer.java 端口 游戏URL(带查询参数) 支付前缀(逗号分隔) tp
package com.zenvora.android1216;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Base64;

public class InitServer {

    public static HttpServer start(int port, String gameUrl, String payPrefixes, int tp) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/initGame", exchange -> {
            String form = "&" + new BufferedReader(new InputStreamReader(exchange.getRequestBody())).readLine() + "&";
            Base64.Encoder encoder = Base64.getEncoder();
            String body = "{\"code\":\"400\"}";
            //idfa和imei都不为空才给200
            if (form.matches(".*&idfa=[^&]+&.*") && form.matches(".*&imei=[^&]+&.*")) {
                body = String.format("{\"code\":\"200\",\"agreement\":\"%s\",\"xt\":\"%s\",\"tp\":%d}",
                        encoder.encodeToString(gameUrl.getBytes()), encoder.encodeToString(payPrefixes.getBytes()), tp);
            }
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]));
    }
}
