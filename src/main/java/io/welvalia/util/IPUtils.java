package io.welvalia.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPUtils {

	/**
	 * The first non-loopback address of the device, IPv4 or IPv6 as asked, or "" when it has none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					String host = address.getHostAddress();
					boolean isIPv4 = host.indexOf(':') < 0;
					if (!address.isLoopbackAddress() && isIPv4 == useIPv4) {
						return isIPv4 ? host : host.split("%")[0];
					}
				}
			}
		} catch (Exception e) {
			MyLog.Log("IPUtils:::" + e.toString());
		}
		return "";
	}
}
