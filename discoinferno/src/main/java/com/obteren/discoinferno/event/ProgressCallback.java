/*
 * FinderServiceImpl implements it and turns each call into a listener event.
 */
package com.obteren.discoinferno.event;

import java.net.InetAddress;

/**
 * What a finder reports its hosts and its progress through.
 */
public interface ProgressCallback {

    void hostFound(InetAddress host);

    void phaseChanged(ProgressPhase phase);

}
