/**
 * Exports all six packages; the uses clause is needed because, in a named module,
 * ServiceLoader.load of HostFinder without it throws ServiceConfigurationError.
 */
module com.obteren.discoinferno {

    exports com.obteren.discoinferno;
    exports com.obteren.discoinferno.domain;
    exports com.obteren.discoinferno.domain.impl;
    exports com.obteren.discoinferno.event;
    exports com.obteren.discoinferno.service;
    exports com.obteren.discoinferno.service.impl;

    // Deep scans load every HostFinder that a module provides, such as the UPnP one.
    uses com.obteren.discoinferno.service.HostFinder;
}
