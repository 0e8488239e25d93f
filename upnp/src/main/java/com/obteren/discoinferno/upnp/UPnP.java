/*
 * Static factory that gives callers a fresh UPnP-based HostFinder on every call.
 */
package com.obteren.discoinferno.upnp;

import com.obteren.discoinferno.service.HostFinder;
import com.obteren.discoinferno.upnp.impl.UPnPHostFinder;

public class UPnP {

	public final static HostFinder upnp() { 
		return new UPnPHostFinder();
	}
}
