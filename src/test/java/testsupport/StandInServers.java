package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import standins.AiServer;
import standins.JudgeServer;

/**
 * Starts the judge and AI stand-ins once per JVM and points codefellow.judge.url / codefellow.server.url at them.
 * Call it in @BeforeClass, before anything reads constants.ApiEndpoints (its URLs are static finals).
 */
public final class StandInServers {
    private static HttpServer judge;

    private StandInServers() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("codefellow.judge.url") == null) {
            judge = JudgeServer.start(0);
            System.setProperty("codefellow.judge.url", JudgeServer.url(judge));
        }
        if (System.getProperty("codefellow.server.url") == null) {
            System.setProperty("codefellow.server.url", AiServer.url(AiServer.start(0)));
        }
    }

    /** Runs the action while the judge is down, then starts the judge again on its port. */
    public static synchronized void withJudgeStopped(Runnable action) throws IOException {
        if (judge == null) {
            throw new IllegalStateException("the judge at " + System.getProperty("codefellow.judge.url") + " wasn't started here");
        }
        judge.stop(0);
        try {
            action.run();
        } finally {
            judge = JudgeServer.start(judge.getAddress().getPort());
        }
    }
}
