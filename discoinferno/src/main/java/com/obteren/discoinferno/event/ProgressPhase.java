/*
 * A mutable progress counter for one finder run: each setter stores its value and at once passes
 * the whole phase to the callback, so listeners read current values from the same object. Setting
 * max and val takes two calls, so a listener sees the state in between.
 */
package com.obteren.discoinferno.event;

/**
 * The progress of one finder run, named after the finder; each change is reported to the callback.
 */
public class ProgressPhase {

    private final ProgressCallback callback;
    private final String name;
    private int max;
    private int val;
    private String message;

    public ProgressPhase(ProgressCallback callback, String name) {
        this.callback = callback;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        callback.phaseChanged(this);
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
        callback.phaseChanged(this);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        callback.phaseChanged(this);
    }

    @Override
    public String toString() {
        // Unset fields print as zero and null; a fresh phase named Localhost prints "Localhost
        // 0/0: null".
        return name + " " + val + "/" + max + ": " + message;
    }

}
