package mgst.plugin.localnotification;

public class Config {
	/**
	 * Shared switch for scheduling and for the receiver. While false, no new alarms are set and
	 * alarms that fire show nothing.
	 */
	public static boolean notifyFlag = true;
}
