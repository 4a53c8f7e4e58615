// Stand-in for China Telecom's open billing SDK: the answer that its Handler message carries.
package com.ffcs.inapppaylib.bean.response;

public class BaseResponse {
	private String res_message;

	public BaseResponse(String res_message) {
		this.res_message = res_message;
	}

	public String getRes_message() {
		return res_message;
	}
}
