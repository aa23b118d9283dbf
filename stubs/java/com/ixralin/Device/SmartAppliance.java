// Stand-in for the DeLan appliance classes, which this machine lacks: one appliance (a sub-device).
package com.ixralin.Device;

public class SmartAppliance extends BaseDeviceObject {
}
