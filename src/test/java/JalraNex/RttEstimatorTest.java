package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RttEstimatorTest {
    @Test
    void updatesSmoothedRttVarianceAndTimeout() {
        RttEstimator rtt = new RttEstimator();
        // Before any sample, the timeout is a fixed base plus the given delay of 10.
        assertEquals(333 + 664 + 10, rtt.computeTimeout(10));
        // The first sample sets smoothed to the sample and the variance to half of it.
        rtt.update(100, 0);
        assertEquals(100, rtt.getSmoothedRtt());
        assertEquals(50, rtt.getRttVar());
        // min 100 + delay 30 is not below 120: the delay is not subtracted.
        rtt.update(120, 30);
        // 102 = 7/8*100 + 1/8*120, truncated. 42 = 3/4*50 + 1/4*|100-120|, truncated.
        assertEquals(102, rtt.getSmoothedRtt());
        assertEquals(42, rtt.getRttVar());
        // min 100 + delay 30 is below 200: the sample counts as 170.
        rtt.update(200, 30);
        // 110 = 7/8*102 + 1/8*170, and 48 = 3/4*42 + 1/4*|102-170|, both truncated.
        assertEquals(110, rtt.getSmoothedRtt());
        assertEquals(48, rtt.getRttVar());
        assertEquals(200, rtt.getLatestRtt());
        assertEquals(110 + 4 * 48 + 10, rtt.computeTimeout(10));
        // On a steady link rttVar decays to 0: that is not "no update yet".
        for (int i = 0; i < 40; i++) rtt.update(100, 0);
        assertEquals(0, rtt.getRttVar());
        // The variance term never drops below 1.
        assertEquals(100 + 1, rtt.computeTimeout(0));
    }
}
