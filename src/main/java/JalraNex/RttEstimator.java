package JalraNex;

/**
 * Keeps RTT statistics in milliseconds for timeout calculation.
 */
class RttEstimator
	{
	private int minRtt = Integer.MAX_VALUE;//  Min RTT.
	//  The smoothed RTT is the weighted average of all RTT values in connection.
	private int smoothedRtt = 0;
	//  The mean deviation is the weighted average of all deviation values in connection.
	private int rttVar;
	//  The latest measured RTT.
	private int latestRtt;
	//  Time of the first update.
	private long startTime = 0;

	//  It computes the following formula in every update:
	//    min_rtt = min(min_rtt, rtt);
	//    rttvar =  3/4 * rttvar + 1/4 * abs(srtt - rtt);
	//    srtt = 7/8 * srtt + 1/8 * rtt;
	public void update(int rtt, int delayOfAck)
		{
		// Zero marks that no update has happened yet.
		if (startTime == 0)
			{
			startTime = System.currentTimeMillis();
			}

		//  Latest RTT is updated.
		latestRtt = rtt;

		//  Record the min rtt.
		if (rtt < minRtt)
			{
			minRtt = rtt;
			}

		//  Whether an estimate of rtt has been got.
		if (smoothedRtt == 0)
			{
			//  Initialize the RTT estimate is the latest RTT in connection.
			smoothedRtt = rtt;
			//  The rttVar is initialized to the half of the RTT.
			rttVar = rtt / 2;
			}
		else
			{
			//  Subtract the ack delay while the result stays above the min RTT.
			if (minRtt + delayOfAck < latestRtt)
				{
				// Example: latest 120, delay 30 and min 50 gives an adjusted RTT of 90.
				rtt = latestRtt - delayOfAck;
				}

			//  Mean deviation is calculated as a weighted average of the deviations from the
			//  smoothed RTT before this sample.
			int delta = Math.abs(smoothedRtt - rtt);
			rttVar = (3 * rttVar + delta) / 4;

			//  Smoothed RTT is calculated as weighted average.
			smoothedRtt = (7 * smoothedRtt + rtt) / 8;
			}
		}

	public long computeTimeout(long giveUpTime)
		{
		// Example with defaults: 333 + max(664, 1) + giveUpTime.
		return getSmoothedRtt() + Math.max(4 * getRttVar(), 1) + giveUpTime;
		}

	//  Returns smoothed RTT in connection, or 333 before the first update.
	public int getSmoothedRtt()
		{
		return startTime == 0 ? 333 : smoothedRtt;
		}

	//  Return rttVar in connection, or 166 before the first update.
	public int getRttVar()
		{
		return startTime == 0 ? 166 : rttVar;
		}

	public int getLatestRtt()
		{
		return latestRtt;
		}

	public long getStartTime()
		{
		return startTime;
		}

	@Override
	public String toString()
		{
		return "[RTT]: min_rtt(" + minRtt + "), smoothed_rtt(" + smoothedRtt + "), rttvar(" + rttVar + "), latest_rtt(" + latestRtt + ")";
		}
	}
