/* Stand-in for the Baidu game SDK, which can't be had here: the answer of an SDK call. */
package com.baidu.gamesdk;

public interface IResponse<T> {
	public void onResponse(int resultCode, String resultDesc, T extraData);
}
