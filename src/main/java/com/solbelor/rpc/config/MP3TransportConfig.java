/*
 * Transport configuration whose base URL lives in its own field, starting at a fixed server
 * address, and can be replaced through the setter.
 */
package com.solbelor.rpc.config;

public class MP3TransportConfig extends TransportConfig
{
	protected String	_baseUrl	= "http://server.example:9080/mp3-server/";

	public MP3TransportConfig()
	{
		super();
	}

	@Override
	public void setBaseUrl(String baseUrl)
	{
		this._baseUrl = baseUrl;
	}

	@Override
	public String getBaseUrl()
	{
		return this._baseUrl;
	}

}
