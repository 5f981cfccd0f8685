// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the parameters of one
// request. Body parameters keep their order; a File among them makes the body multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public String getCharset() {
		return charset;
	}

	/** Each entry is {name, value}. */
	public List<String[]> getQueryStringParams() {
		return queryParams;
	}

	/** Each entry is {name, value}, the value a String or a File. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}

	public boolean hasFile() {
		for (Object[] param : bodyParams) {
			if (param[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
