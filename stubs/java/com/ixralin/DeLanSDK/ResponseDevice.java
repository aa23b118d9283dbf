// Stand-in for the DeLan cloud SDK, which this machine lacks: the scan's report of a nearby appliance.
package com.ixralin.DeLanSDK;

import com.ixralin.Device.SmartDevice;

public abstract class ResponseDevice {
	public abstract void onScanning(SmartDevice device);
}
