/*
 * Carries one setting, the scan thoroughness, which FinderServiceImpl reads anew at the start of
 * every host stage.
 */
package com.obteren.discoinferno.domain;

/**
 * How thoroughly a FinderService scans.
 */
public interface ScanConfiguration {

    /**
     * commonConfigurationOnly runs only the finders that were added; deep also runs every
     * HostFinder that ServiceLoader finds.
     */
    enum ScanThoroughness {
        commonConfigurationOnly, deep
    }

    ScanThoroughness getThoroughness();

}
