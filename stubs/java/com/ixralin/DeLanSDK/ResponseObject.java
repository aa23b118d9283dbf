// Stand-in for the DeLan cloud SDK, which this machine lacks: the answer of send / commonSend / submitAdvise.
package com.ixralin.DeLanSDK;

import java.io.Serializable;

public class ResponseObject implements Serializable {
	public int retCmd;
	public int retCode;
	public String retData;
}
