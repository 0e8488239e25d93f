/*
 * FinderServiceImpl calls this synchronously, on the thread running the scan, once per event.
 */
package com.obteren.discoinferno.event;

/**
 * Receives the events of a FinderService.
 */
public interface FinderListener {

    void finderEvent(FinderEvent evt);

}
