// Stand-in for the DeLan appliance classes, which this machine lacks: a bound device and its appliances.
package com.ixralin.Device;

import java.util.ArrayList;

public class SmartDevice extends BaseDeviceObject {
	public ArrayList<SmartAppliance> subDeviceList = new ArrayList<>();
}
