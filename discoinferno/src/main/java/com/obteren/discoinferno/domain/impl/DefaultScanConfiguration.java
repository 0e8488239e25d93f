/*
 * An immutable ScanConfiguration; the no-argument constructor picks commonConfigurationOnly, which
 * is also the setting FinderServiceImpl starts with.
 */
package com.obteren.discoinferno.domain.impl;

import com.obteren.discoinferno.domain.ScanConfiguration;

public class DefaultScanConfiguration implements ScanConfiguration {

    private final ScanThoroughness thoroughness;

    public DefaultScanConfiguration() {
        this(ScanThoroughness.commonConfigurationOnly);
    }

    /**
     * Null is stored as given; FinderServiceImpl tests only for deep, so null acts like
     * commonConfigurationOnly.
     */
    public DefaultScanConfiguration(ScanThoroughness thoroughness) {
        this.thoroughness = thoroughness;
    }

    @Override
    public ScanThoroughness getThoroughness() {
        return thoroughness;
    }

}
