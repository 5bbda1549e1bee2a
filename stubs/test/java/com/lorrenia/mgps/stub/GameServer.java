/*
 * Stand-in for the game store's server, run in-process by the tests on the port of the app's api_host: games and
 * comments from games.json, packages from files/{id}.apk, follow states in memory.
 */
package com.lorrenia.mgps.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class GameServer {

    private final JsonObject games = JsonParser.parseReader(new InputStreamReader(
            GameServer.class.getResourceAsStream("/games.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private final HttpServer server;
    private volatile CountDownLatch downloadGate;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/game/", this::game);
        server.createContext("/file/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends packages only half-way until the returned latch is counted down, as a slow network would. */
    public CountDownLatch pauseDownloads() {
        return downloadGate = new CountDownLatch(1);
    }

    /** game/{id}, game/{id}/comments, POST game/{id}/follow?follow=true|false */
    private void game(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject entry = games.getAsJsonObject(path[2]);
        String call = exchange.getRequestMethod() + (path.length > 3 ? " " + path[3] : "");
        JsonElement answer = null;
        if (entry != null && call.equals("POST follow")) {
            entry.getAsJsonObject("game").addProperty("follow", "follow=true".equals(exchange.getRequestURI().getQuery()));
            answer = entry.get("game");
        } else if (entry != null && (call.equals("GET") || call.equals("GET comments"))) {
            answer = entry.get(call.equals("GET") ? "game" : "comments");
        }
        send(exchange, answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private void file(HttpExchange exchange) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(
                "/files/" + exchange.getRequestURI().getPath().substring(6) + ".apk")) {
            send(exchange, in == null ? null : in.readAllBytes(), downloadGate);
        }
    }

    private static void send(HttpExchange exchange, byte[] body, CountDownLatch gate) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        int half = gate == null ? body.length : body.length / 2;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, 0, half);
            out.flush();
            if (gate != null) {
                gate.await();
            }
            out.write(body, half, body.length - half);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
