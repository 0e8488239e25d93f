/*
 * A fixed pair of type and subject that FinderServiceImpl builds once per notification and hands
 * to every listener in turn; the subject is typed Object, so listeners cast it according to the
 * type.
 */
package com.obteren.discoinferno.event;

/**
 * An event of a scan: its type and its subject, which is the InetAddress for hostFound, the
 * HostService for hostServiceFound, the ProgressPhase for progress and null for start and complete.
 */
public class FinderEvent {

    public enum Type {
        scanStarted, scanComplete, hostFound, hostServiceFound, progress
    }

    private final Type type;
    private final Object subject;

    public FinderEvent(Type type, Object subject) {
        this.type = type;
        this.subject = subject;
    }

    public Type getType() {
        return type;
    }

    public Object getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return "FinderEvent[" + type + ", " + subject + "]";
    }

}
