package com.jalrorel.sdk;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;

/**
 * MIDlet base class that registers itself with GameCore on construction.
 */
public abstract class HCMIDlet extends MIDlet {

    public HCMIDlet() {
        GameCore.setMidlet(this);
    }

    public final boolean equals(Object obj) {
        try {
            // Equality is delegated to GameCore.isValid, so it ignores this instance; any
            // exception falls back to identity comparison.
            return GameCore.isValid(obj);
        } catch (Exception e) {
            return super.equals(obj);
        }
    }

}
