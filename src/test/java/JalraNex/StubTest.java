package JalraNex;

import drivestub.DriveServiceStub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Runs the drive service stand-in for a test class, with the driver pointed at it. */
abstract class StubTest {
    static DriveServiceStub stub;

    @BeforeAll
    static void startStub() {
        // Port 0 lets the stub take a free port. The base URL is read back from it.
        stub = DriveServiceStub.start(0);
        System.setProperty("jalranex.baseurl", stub.getBaseUrl());
    }

    @AfterAll
    static void stopStub() {
        // Cleared so a later class without the stub does not point the driver at a stopped server.
        System.clearProperty("jalranex.baseurl");
        stub.stop();
    }
}
