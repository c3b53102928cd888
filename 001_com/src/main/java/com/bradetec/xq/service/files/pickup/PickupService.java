/*
 * Inherits all its behavior from FilePickupServiceShell and adds only a no-argument constructor.
 */
package com.bradetec.xq.service.files.pickup;

/**
 * File Pickup service
 */
public class PickupService extends FilePickupServiceShell {

    public PickupService() {
    }

}
