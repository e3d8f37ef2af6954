package com.ixnetix.sketches;

/**
 * the application stage.
 * 
 **/

public enum ApplicationConstants$Stage {
    /**
     * Declaration order sets the ordinals DEV=0, QAS=1, PRD=2.
     */
    DEV, QAS, PRD;
}
