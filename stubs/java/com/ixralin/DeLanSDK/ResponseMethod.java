// Stand-in for the DeLan cloud SDK, which this machine lacks: the callback of every SDK call.
package com.ixralin.DeLanSDK;

public interface ResponseMethod<T> {
	void success(int errCode, T t);

	void failure(int errCode);
}
