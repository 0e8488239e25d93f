/*
 * Finds UPnP root devices on the local network through the sbbi library and reports the search
 * through the given progress phase; getName supplies the label "UPnP".
 */
package com.obteren.discoinferno.upnp.impl;

import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.HostFinder;

import java.io.IOException;
import java.net.InetAddress;

import net.sbbi.upnp.Discovery;
import net.sbbi.upnp.devices.UPNPRootDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UPnPHostFinder implements HostFinder {

	// Set the sbbi library option before logging and discovery are initialised
	static {
		System.setProperty("net.sbbi.upnp.ddos.matchip", "false");
	}

	final static Logger LOG = LoggerFactory.getLogger(UPnPHostFinder.class);

	@Override
	public void getHosts(ProgressCallback callback, ProgressPhase phase, InetAddress originatingAddress)
			throws IOException {
		
		// Progress is set to step 1 of 2 before the discovery call, which blocks until it returns.
		phase.setMax(2);
		phase.setVal(1);
		phase.setMessage("Looking for UPnP devices");
		
		UPNPRootDevice[] rootDevicesArray = Discovery.discover();
		// A null result is handled as no devices found.
		if ( rootDevicesArray != null ) {
			for (int i = 0; i < rootDevicesArray.length; i++ ) {
				// Each device replaces the previous message, so only the last device's description
				// location stays shown.
				phase.setMessage("Found device" + rootDevicesArray[i].getDeviceDefLoc());
			}
		}
	}

	@Override
	public String getName() {
		return "UPnP";
	}

}
