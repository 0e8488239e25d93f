/**
 * Exports only the factory package and registers the finder, from its unexported package, as a
 * HostFinder service provider.
 */
module com.obteren.discoinferno.upnp {
	
	exports com.obteren.discoinferno.upnp;
	
	requires transitive com.obteren.discoinferno;
	requires org.slf4j;
	requires commons.logging;
	requires sbbi.upnplib;
	
	provides com.obteren.discoinferno.service.HostFinder with 
		com.obteren.discoinferno.upnp.impl.UPnPHostFinder;
}
