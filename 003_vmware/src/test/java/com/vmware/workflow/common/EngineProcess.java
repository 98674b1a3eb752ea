package com.vmware.workflow.common;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Starts a workflow engine as its own program (the engine keeps one set of objects a JVM, as on a
 * node): Startup with the given settings as system properties, its output in the log file; and
 * waits until it serves a task.
 */
public final class EngineProcess {

    private EngineProcess() {
    }

    public static Process start(Map<String, String> settings, Path log) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path")));
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("--add-")) {
                command.add(arg);
            }
        }
        settings.forEach((name, value) -> command.add("-D" + name + "=" + value));
        command.addAll(Arrays.asList(Startup.class.getName(), "boot", "com.vmware.workflow.common"));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    }

    /** Waits (up to a minute) until the engine at ip:port lists the task in its /tasks/status, asking again when an ask goes unanswered. */
    public static void awaitTask(Process engine, String ip, int port, String task) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        HttpRequest status = HttpRequest.newBuilder(URI.create("http://" + ip + ":" + port + "/casa/workflow/tasks/status"))
            .timeout(Duration.ofSeconds(5)).POST(HttpRequest.BodyPublishers.noBody()).build();
        for (int i = 0; i < 300 && engine.isAlive(); i++) {
            try {
                if (http.send(status, HttpResponse.BodyHandlers.ofString()).body().contains("\"uuid\":\"" + task + "\"")) {
                    return;
                }
            } catch (IOException notYet) {
                // not listening yet, or a request the booting engine dropped unanswered
            }
            Thread.sleep(200);
        }
    }
}
